package com.dalvedor.focustimerpro.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;

/**
 * One theme's day; time is the day's focus total in seconds. The other fields are not stored.
 */
@DatabaseTable(tableName = "day")
@Data
public class Day extends Common {

    @DatabaseField(columnName = "theme_id")
    long themeId;

    @DatabaseField
    long time;

    long count;
    Date startDatetime;
    Date endDatetime;
    long maxTime;
    // focus seconds in 24 hourly slots starting at the reset hour
    long[] records;
    Day beforeDay;
    Theme theme;
}
