// Stand-in for MPAndroidChart: a y axis; the chart draws no y axis and starts its values at 0.
package com.github.mikephil.charting.components;

import lombok.Setter;

@Setter
public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private float axisMinValue;
}
