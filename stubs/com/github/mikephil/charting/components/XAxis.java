// Stand-in for MPAndroidChart: the x axis, always drawn at the bottom.
package com.github.mikephil.charting.components;

import lombok.Setter;

@Setter
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
}
