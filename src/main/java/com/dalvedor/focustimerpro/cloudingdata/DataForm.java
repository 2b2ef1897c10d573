/*
 * Top-level backup payload holding device model, reset time, app version, themes and backup time.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DataForm {
    String model;
    Integer resetTime;
    String version;
    List<ThemeForm> themes;
    Long backupAt;
}
