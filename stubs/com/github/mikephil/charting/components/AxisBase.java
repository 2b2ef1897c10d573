// Stand-in for MPAndroidChart: an axis's labels and line. Grid and limit-line flags are only kept.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AxisBase {
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines;
    private boolean drawLimitLinesBehindData;
    private int textColor = Color.BLACK;
    private int axisLineColor = Color.GRAY;
    private AxisValueFormatter valueFormatter;
}
