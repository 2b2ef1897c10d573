/*
 * Converts between a stored Day and its backup form, keeping times as epoch seconds. The
 * constructor copies a Day's creation time and focus time, and setRecords wraps its records. toDay
 * rebuilds a Day under a given theme id.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import lombok.Data;

@Data
public class DayForm {
    public DayForm(Day day) {
        setCreateAt(DateUtils.dateToSeconds(day.getCreateDatetime()));
        setFocusTime(day.getTime());
    }

    Long createAt;
    Long focusTime;

    List<RecordsForm> records;

    /**
     * Replaces records with one RecordsForm per item, so an empty list gives an empty, non-null
     * list.
     */
    public void setRecords(List<Records> list) {
        records = new ArrayList<>();
        for(Records records : list) {
            this.records.add(new RecordsForm(records));
        }
    }

    public Day toDay(long theme_id) {
        Day day = new Day();

        // createAt holds seconds, so it is multiplied by 1000 for the millisecond DateTime. For
        // example, 1500000000 becomes 1500000000000.
        day.setCreateDatetime(DateUtils.get12DateTime(new DateTime(createAt*1000)).toDate());
        day.setUpdateDatetime(DateUtils.secondsToDate(createAt));

        // A backup entry without a focus time restores as zero.
        if(focusTime == null){
            day.setTime(Long.valueOf(0));
        } else {
            day.setTime(focusTime);
        }
        day.setThemeId(theme_id);

        return day;
    }
}
