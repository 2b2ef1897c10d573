// Stand-in for MPAndroidChart: a picked point and the index of its data set.
package com.github.mikephil.charting.highlight;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
}
