/*
 * Holds the app's shared constants in one place: int request codes, string keys for values read
 * through helpers such as SessionUtils and for intent extras, theme and database parameters, and a
 * few state values. Nothing here is computed. Callers compare against these values or look things
 * up by them, so changing a key string changes which stored value is found, and changing a request
 * code changes which result a handler matches. AlarmNotificationService reads BREAK_ALARM as a
 * stored int and BREAK_ALARM_POSITION as an intent extra.
 */
package com.dalvedor.focustimerpro.utils;

public class CodeDefinition {

    /**
     * These two codes share the values 1001 and 1002 with REQUEST_SETTING and REQUEST_NOTIFICATION
     * below, so a handler cannot tell them apart by number alone.
     */
    public static final int REQUEST_START_DATE_OF_WEEK = 1001;
    public static final int REQUEST_THEME = 1002;

    /**
     * TURNING has the same value, 2, as UNFOCUSING, so a comparison against either one matches
     * both.
     */
    public static final int FOCUSING = 1;
    public static final int UNFOCUSING = 2;
    public static final int TURNING = 2;
    /**
     * Most key strings equal their constant's own name, so a stored key can be traced back by
     * searching for that name.
     */
    public static final String SUB_MAIN_STATE = "SUB_MAIN_STATE";
    public static final String SCREEN_CAPTURE = "SCREEN_CAPTURE";
    public static final String SCREEN_CAPTURE_TIME = "SCREEN_CAPTURE_TIME";

    public static final String FIRST_ALARM = "FIRST_ALARM";
    public static final String SECOND_ALARM = "SECOND_ALARM";
    public static final String LED_LEVEL = "LED_LEVEL";
    public static final String VIBRATE = "VIBRATE";
    public static final String RESUMING_CONDITION = "RESUMING_CONDITION";
    public static final String STANDARD_TIME = "STANDARD_TIME";

    public static final String DATABASE_NAME = "FOCUS_TIMER";
    public static final int DATABASE_VERSION = 4;
    public static final String TODAY_TIME = "TODAY_TIME";
    public static final String THUMBNAIL = "thumbnail";
    public static final String START_DATE_OF_WEEK = "START_DATE_OF_WEEK";
    public static final String HISTORY_INDEX = "HISTORY_INDEX";
    public static final String TODAY_GOAL_TIME = "TODAY_GOAL_TIME";
    public static final String TODAY_GOAL_SET_DATE = "TODAY_GOAL_SET_DATE";
    public static final String TODAY_RECENT_GOAL_TIME = "TODAY_RECENT_GOAL_TIME";
    public static final String REMAINING_TIME = "REMAINING_TIME";
    public static final String REMAINING_TIME_MIGRATION = "REMAINING_TIME_MIGRATION";
    /**
     * This key string is the same as the one in TODAY_GOAL_SET_DATE, so both constants address one
     * stored value.
     */
    public static final String TODAY_GOAL_CLOSE_DATE = "TODAY_GOAL_SET_DATE";
    public static final String LAST_FOCUS_TIME = "LAST_FOCUS_TIME";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String SELECT_ALARM = "SELECT_ALARM";
    public static final String MIGRATION = "MIGRATION";
    public static final String NEW_INDICATOR_LEFT_PANEL = "NEW_INDICATOR_LEFT_PANEL";
    public static final String NEW_INDICATOR_LEFT_PANEL2 = "NEW_INDICATOR_LEFT_PANEL2";
    public static final String NEW_INDICATOR_MENU = "NEW_INDICATOR_MENU";
    public static final String NEW_INDICATOR_SETTING = "NEW_INDICATOR_SETTING";
    public static final String NEW_INDICATOR_TODAY_TOTAL = "NEW_INDICATOR_TODAY_TOTAL";
    public static final String NEW_INDICATOR_SET_GOAL = "NEW_INDICATOR_SET_GOAL";
    public static final String NEW_INDICATOR_SET_TODAY_GOAL = "NEW_INDICATOR_SET_TODAY_GOAL";
    public static final String NEW_INDICATOR_RESET = "NEW_INDICATOR_RESET";
    public static final String FOCUS_ALARM = "FOCUS_ALARM";
    public static final String FOCUS_LED_LEVEL = "FOCUS_LED_LEVEL";
    public static final String MAIN_TIMER = "MAIN_TIMER";
    public static final String MAIN_REFRESH = "MAIN_REFRESH";
    public static final String RED_CHECKED = "RED_CHECKED";
    public static final String TUTORIAL_CHECKED = "TUTORIAL_CHECKED";
    public static final String NOTIFICATION_MIGRATION_2 = "NOTIFICATION_MIGRATION_2";
    /**
     * The key string differs from the constant name, so anything stored under it is found by the
     * string shown, not by the name.
     */
    public static final String CURRENT_VERSION_NAME = "CURRENT_VERSION_CODE";
    public static final String HARD_FOCUSING = "HARD_FOCUSING";
    public static final String NEW_INDICATOR_CAPTURE = "NEW_INDICATOR_CAPTURE";
    public static final String FOCUSING_DIM = "FOCUSING_DIM";
    public static final String NEW_INDICATOR_LANGUAGE = "NEW_INDICATOR_LANGUAGE";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String ADD_SHORTCUT = "ADD_SHORTCUT";
    public static final String WIDGET_SELECT_PARAM = "WIDGET_SELECT_PARAM";
    public static final String CHART_INACTIVE = "CHART_INACTIVE";
    public static final String CHART_WALLPAPER = "CHART_WALLPAPER";
    public static final String WALLPAPER_NAME = "WALLPAPER_NAME";
    public static final String DICTIONARY = "DICTIONARY";

    /**
     * Request codes for results. The 1001 to 1014 run is consecutive, and the rest sit in separate
     * thousands, apart from the small values 3 and 2 further down.
     */
    public static final int REQUEST_SETTING = 1001;
    public static final int REQUEST_NOTIFICATION = 1002;
    public static final int REQUEST_FOCUS_ALARM = 1003;
    public static final int REQUEST_BREAK_ALARM = 1004;
    public static final int REQUEST_REMAINING_TIME = 1005;
    public static final int REQUEST_RESUMING_CONDITION = 1006;
    public static final int REQUEST_STANDARD_TIME = 1007;
    public static final int REQUEST_DEVELOPMENT_MODE = 1008;
    public static final int REQUEST_BACKUP_RESTORE = 1009;
    public static final int REQUEST_HARD_FOCUSING = 1010;
    public static final int REQUEST_FOCUSING_DIM = 1011;
    public static final int REQUEST_LANGUAGE = 1012;
    public static final int REQUEST_CAPTURE = 1013;
    public static final int REQUEST_RESET = 1014;
    public static final int REQUEST_LED_LEVEL = 5001;
    public static final int REQUEST_LED_LEVEL2 = 6001;
    public static final int REQUEST_RESULT = 2001;
    public static final int REQUEST_HISTORY = 3001;
    public static final int REQUEST_SET_GOAL = 4001;
    public static final int REQUEST_RECORD_AUDIO = 3;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CAPTURE_TODAY = 5014;
    public static final int REQUEST_CAPTURE_TIME = 5015;
    public static final int REQUEST_NOTIFICATION_ACCESS = 7001;
    public static final int REQUEST_ALARM_NOTIFICATION = 7700;
    public static final int REQUEST_THEME_BACKGROUND = 8001;
    public static final int REQUEST_CHART_BACKGROUND = 8002;

    public static final int THEME_COUNT = 9;
    public static final String LAST_SELECTED_THEME = "LAST_SELECTED_THEME";
    public static final String THEME_ID = "THEME_ID";
    /**
     * The key string is THEME_THEME, not THEME_NAME, so data saved under this constant is stored
     * under that string.
     */
    public static final String THEME_NAME = "THEME_THEME";
    public static final String THEME_COLOR = "THEME_COLOR";
    /**
     * Matches the package prefix of these classes. The broadcast action below is built on the same
     * prefix, which keeps it distinct from other apps' action strings.
     */
    public static final String PACKAGE_NAME = "com.dalvedor.focustimerpro";
    /**
     * Orientation values 0 and 1, kept as ints rather than keys.
     */
    public static final int FACEUP = 0;
    public static final int FACEDOWN = 1;
    public static final String CLICK_POSITION = "CLICK_POSITION";
    public static final String _18 = "_18";
    public static final String _16 = "_16";
    public static final String DEVELOPMENT_MODE = "DEVELOPMENT_MODE";
    public static final String BROADCAST_ALARM_NOTIFICATION = "com.dalvedor.focustimerpro.ALARM_NOTIFICATION";
    /**
     * Intent extra holding an index into the break alarm list. AlarmNotificationService reads it
     * with a default of 0 and passes that entry's time to the alarm.
     */
    public static final String BREAK_ALARM_POSITION = "BREAK_ALARM_POSITION";
    public static final String BREAK_ALARM_INDEX = "BREAK_ALARM_INDEX";
    /**
     * Stored int that picks the break alarm kind. AlarmNotificationService vibrates for 0, plays a
     * sound for 1 and does neither for any other value, while still posting the notification.
     */
    public static final String BREAK_ALARM = "BREAK_ALARM";
}
