// Stand-in for MPAndroidChart: one point of a line.
package com.github.mikephil.charting.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Entry {
    private final float x;
    private final float y;
}
