// Stand-in for MPAndroidChart: the legend; the chart draws none.
package com.github.mikephil.charting.components;

import lombok.Setter;

@Setter
public class Legend {
    private boolean enabled = true;
}
