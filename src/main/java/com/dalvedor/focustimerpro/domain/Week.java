/*
 * Lombok data holder for a week's span, totals, per-day values, theme and preceding week.
 */
package com.dalvedor.focustimerpro.domain;

import java.util.Date;

import lombok.Data;

@Data
public class Week extends Common {
    Date startDatetime;
    Date endDatetime;
    int count;
    long time;
    long[] dayList;
    Theme theme;

    Week beforeWeek;
}
