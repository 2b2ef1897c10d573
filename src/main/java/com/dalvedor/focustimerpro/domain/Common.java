package com.dalvedor.focustimerpro.domain;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import lombok.Data;

/**
 * Base of the stored domain objects: a generated id and the create and update dates.
 */
@Data
public class Common {
    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField(columnName = "create_datetime")
    Date createDatetime;

    @DatabaseField(columnName = "update_datetime")
    Date updateDatetime;
}
