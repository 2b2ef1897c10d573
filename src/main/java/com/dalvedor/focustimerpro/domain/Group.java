package com.dalvedor.focustimerpro.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A history section: its date, its total time and its rows (records, days, weeks or months).
 */
@Data
public class Group {
    Date date;
    long time;
    List<Object> list = new ArrayList<>();

    public void addItem(Object item) {
        list.add(item);
    }

    public void addTime(long time) {
        this.time += time;
    }

    public void subTime(long time) {
        this.time -= time;
    }
}
