package com.dalvedor.focustimerpro.domain;

import java.util.Date;

import lombok.Data;

/**
 * One row of the chart panel: a theme's day or week, with its time slots and the period before.
 */
@Data
public class ChartItem {
    Theme theme;
    long time;
    long[] timeArray;
    ChartItem beforeItem;
    Date startDatetime;
    Date endDatetime;

    public static ChartItem setDay(Day day) {
        ChartItem item = new ChartItem();
        item.setTheme(day.getTheme());
        item.setTime(day.getTime());
        item.setTimeArray(day.getRecords());
        item.setStartDatetime(day.getCreateDatetime());
        item.setEndDatetime(day.getCreateDatetime());
        return item;
    }

    public static ChartItem setWeek(Week week) {
        ChartItem item = new ChartItem();
        item.setTheme(week.getTheme());
        item.setTime(week.getTime());
        item.setTimeArray(week.getDayList());
        item.setStartDatetime(week.getStartDatetime());
        item.setEndDatetime(week.getEndDatetime());
        return item;
    }
}
