/*
 * A theme plus weekly and daily totals; setTheme copies only the id, color code and name.
 */
package com.dalvedor.focustimerpro.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data @EqualsAndHashCode(callSuper = false)
public class WidgetItem extends Theme {
    long thisWeek;
    long today;

    public void setTheme(Theme theme) {
        this.setId(theme.getId());
        this.setColorCode(theme.getColorCode());
        this.setName(theme.getName());
    }
}
