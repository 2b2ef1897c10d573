package com.dalvedor.focustimerpro.domain;

import lombok.Data;

/**
 * A focus or break alarm: its stored key, its time in seconds and how many times it rings.
 */
@Data
public class Alarm {
    String name;
    long time;
    int count;
}
