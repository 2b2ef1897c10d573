// Stand-in for MPAndroidChart: one line's entries and style. The drawing mode, cubic intensity and
// value/indicator flags are only kept; the line is always drawn straight.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LineDataSet {

    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = Color.WHITE;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private int circleColor = Color.WHITE;
    private float circleRadius = 4f;
    private int circleColorHole = Color.WHITE;
    private float circleHoleRadius = 2f;
    private int highLightColor = Color.WHITE;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity;
    private boolean drawValues;
    private boolean drawHorizontalHighlightIndicator;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color, int alpha) {
        this.color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
