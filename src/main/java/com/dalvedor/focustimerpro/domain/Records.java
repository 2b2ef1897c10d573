/*
 * One focus run stored in the records table, with its start and end times, pauses and memo, and
 * linked to its Day by day_id.
 */
package com.dalvedor.focustimerpro.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;

/**
 * One focus run; time and pause_time are in seconds.
 */
@DatabaseTable(tableName = "records")
@Data
public class Records extends Common {

    /**
     * Id of the Day row this run belongs to; RecordsForm.toRecords sets it on import.
     */
    @DatabaseField(columnName = "day_id")
    long dayId;

    @DatabaseField(columnName = "start_datetime")
    Date startDatetime;

    @DatabaseField(columnName = "end_datetime")
    Date endDatetime;

    @DatabaseField
    long time;

    @DatabaseField(columnName = "pause_count")
    int pauseCount;

    @DatabaseField(columnName = "pause_time")
    long pauseTime;

    @DatabaseField
    String memo;

    /**
     * Not a column, because ORMLite maps only the fields marked DatabaseField.
     */
    Theme theme;
}
