/*
 * Adds a single time total to the shared Common fields.
 */
package com.dalvedor.focustimerpro.domain;

public class Year extends Common {
    int time;
}
