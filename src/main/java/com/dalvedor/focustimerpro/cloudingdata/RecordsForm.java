/*
 * Converts between stored Records rows and their backup form. The constructor turns a Records into
 * seconds-based fields for export, and toRecords rebuilds a Records tied to the given dayId.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.DateUtils;

import lombok.Data;

/**
 * The record part of the backup JSON. Dates are whole seconds.
 */
@Data
public class RecordsForm {
    Long createAt;
    Long startAt;
    Long endAt;
    Long focusTime;
    Integer pauseCount;
    Long pauseTime;
    String memo;

    public RecordsForm(Records records) {
        setCreateAt(DateUtils.dateToSeconds(records.getCreateDatetime()));
        setStartAt(DateUtils.dateToSeconds(records.getStartDatetime()));
        setEndAt(DateUtils.dateToSeconds(records.getEndDatetime()));
        // The record's time field is written to JSON as focusTime.
        setFocusTime(records.getTime());
        setPauseCount(records.getPauseCount());
        setPauseTime(records.getPauseTime());
        setMemo(records.getMemo());
    }

    /**
     * dayId must be the id of the day row the record belongs to in the restored data.
     */
    public Records toRecords(long dayId) {
        Records records = new Records();
        records.setDayId(dayId);
        records.setCreateDatetime(DateUtils.secondsToDate(createAt));
        // The backup keeps no update date, so the update date is restored from createAt as well.
        records.setUpdateDatetime(DateUtils.secondsToDate(createAt));
        records.setStartDatetime(DateUtils.secondsToDate(startAt));
        records.setEndDatetime(DateUtils.secondsToDate(endAt));
        records.setTime(focusTime);
        records.setPauseCount(pauseCount);
        records.setPauseTime(pauseTime);
        records.setMemo(memo);
        return records;
    }
}
