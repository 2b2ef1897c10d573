/*
 * Maps the theme table with OrmLite, with each field as a column. Color code, display order and
 * goal time default to zero in the database, and name cannot be null. Lombok's @Data supplies
 * getters, setters, equality and string form.
 */
package com.dalvedor.focustimerpro.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;

@DatabaseTable(tableName = "theme")
@Data
public class Theme extends Common {

    @DatabaseField(columnName = "color_code", defaultValue = "0")
    int colorCode;

    @DatabaseField(columnName = "display_order", defaultValue = "0")
    int displayOrder;

    @DatabaseField(canBeNull = false, columnName = "name")
    String name;

    @DatabaseField(columnName = "goal_time", defaultValue = "0")
    int goalTime;

    @DatabaseField
    String wallpaper;

    @DatabaseField(columnName = "wallpaper_type")
    String wallpaperType;

    @DatabaseField
    String tag;

    // D-Day
    @DatabaseField(columnName = "d_day")
    Date dDay;

    @DatabaseField(columnName = "is_manual")
    boolean isManual;
}
