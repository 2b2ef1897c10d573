package com.dalvedor.focustimerpro.utils;

import com.google.gson.Gson;

/**
 * The backup's JSON, written and read with Gson.
 */
public class JsonUtils {

    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
