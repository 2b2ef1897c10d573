/*
 * A month's date range, count and total time; no table of its own.
 */
package com.dalvedor.focustimerpro.domain;

import java.util.Date;

import lombok.Data;

@Data
public class Month extends Common {
    Date startDatetime;
    Date endDatetime;
    int count;
    long time;
}
