/*
 * Typed getters and setters over one private SharedPreferences file. Each call opens the file by
 * name, so callers need only a Context. Each setter commits a single change with apply.
 */
package com.dalvedor.focustimerpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class SessionUtils {
    /**
     * All settings live under this file name; changing it would make every stored setting read as
     * its default.
     */
    private static final String PREFERENCES = "FOCUS_TIMER";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key is missing; a key stored as a different type makes
        // SharedPreferences throw ClassCastException.
        return get(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * apply writes to disk in the background, but later reads in this process already see the
     * change.
     */
    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, so every getter then returns its default.
     */
    public static void clear(Context context) {
        get(context).edit().clear().apply();
    }
}
