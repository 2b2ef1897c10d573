/*
 * Holds the static option tables that settings screens draw from, plus helpers that turn those
 * tables into display strings, alarm lists and new-item indicator flags. Most tables are arrays of
 * resource ids that a Context resolves to text, while some hold plain numbers whose index lines up
 * with a text array next to them. The alarm helpers pair each minute value with a usage count read
 * through SessionUtils under a key built from that value. The indicator helpers read and write
 * boolean preferences: setVariableNewIndicator seeds the per-feature flags and the summary SETTING
 * and MENU flags, newIndicatorVisible reads a flag to show or hide a view, and setGoneNewIndicator
 * clears one.
 */
package com.dalvedor.focustimerpro.utils;

import android.content.Context;
import android.view.View;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.domain.Alarm;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Every table is public, static and non-final, so any caller that reassigns or edits an array
 * changes it for the whole process.
 */
public class SettingUtils {
    public static int goalLine = 2;
    public static int[] dateOfWeek = new int[]{R.string.date_long_week_sun, R.string.date_long_week_mon};
    public static String[] standardTimeText = new String[]{"00:00", "04:00", "08:00"};
    public static int[] notification = new int[]{R.string.setg_alarm_none, R.string.setg_alarm_vibration, R.string.setg_alarm_sound, R.string.setg_alarm_led};
    public static int[] ledLevel = new int[]{R.string.setg_alarm_led_flash_10ms, R.string.setg_alarm_led_flash_20ms, R.string.setg_alarm_led_flash_30ms, R.string.setg_alarm_led_flash_40ms, R.string.setg_alarm_led_flash_50ms};
    public static int[] focusAlarm = new int[]{R.string.setg_alarm_vibration, R.string.setg_alarm_sound, R.string.setg_alarm_led};
    public static int[] breakAlarm = new int[]{R.string.setg_alarm_vibration, R.string.setg_alarm_sound};
    /**
     * resumingCondition and resumingConditionSummary line up by index, giving a long and a short
     * label for the same choice.
     */
    public static int[] resumingCondition = new int[]{R.string.setg_rsm_cond_long_20x3, R.string.setg_rsm_cond_long_1x5, R.string.setg_rsm_cond_long_3x4};
    public static int[] resumingConditionSummary = new int[]{R.string.setg_rsm_cond_short_20x3, R.string.setg_rsm_cond_short_1x5, R.string.setg_rsm_cond_short_3x4};
    public static int[] hardFocusingMode = new int[]{R.string.setg_off_state, R.string.setg_on_state};
    public static int[] focusingDim = new int[]{R.string.setg_on_state, R.string.setg_off_state};
    public static int[] focusingCount = new int[]{4, 6, 5};
    public static int[] restTimer = new int[]{21, 61, 181}; // +1
    public static int[] chartTitle = new int[]{R.string.period_daily, R.string.period_weekly};
    /**
     * Pairs with standardTimeText by index, so "04:00" at index 1 goes with 4.
     */
    public static int[] standardTime = new int[]{0, 4, 8};
    /**
     * Minute values; getAlarmFocusTime multiplies each by 60, so the order and length of the alarm
     * list follow this array.
     */
    public static int[] alarmFocusTime = new int[]{5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 100, 110, 120};
    public static int[] alarmBreakTime = new int[]{1, 3, 5, 8, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
    public static int[] firstAlarm = new int[]{5, 10, 15, 20, 25, 30, 35, 40, 45};
    public static int[] secondAlarm = new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90};
    /**
     * The color, oval, selector, table and triangle arrays each hold nine entries in the same
     * color order, so one index picks matching resources across all of them.
     */
    public static int[] colorResource = new int[]{R.color.green, R.color.yellow, R.color.orange, R.color.red, R.color.purple, R.color.blue, R.color.darkblue, R.color.black, R.color.white};
    public static int[] colorImage = new int[]{R.drawable.oval_green, R.drawable.oval_yellow, R.drawable.oval_orange, R.drawable.oval_red, R.drawable.oval_purple, R.drawable.oval_blue, R.drawable.oval_darkblue, R.drawable.oval_black, R.drawable.oval_white};
    public static int[] colorSelector = new int[]{R.drawable.selector_green, R.drawable.selector_yellow, R.drawable.selector_orange, R.drawable.selector_red, R.drawable.selector_purple, R.drawable.selector_blue, R.drawable.selector_darkblue, R.drawable.selector_black, R.drawable.selector_white};
    /**
     * Three declarations share this line; week holds seven short day names starting with Sunday.
     */
    public static int[] colorTableResource = new int[]{R.color.green_table, R.color.yellow_table, R.color.orange_table, R.color.red_table, R.color.purple_table, R.color.blue_table, R.color.darkblue_table, R.color.black_table, R.color.white_table};    public static int[] colorTriResource = new int[]{R.drawable.green_triangle, R.drawable.yellow_triangle, R.drawable.orange_triangle, R.drawable.red_triangle, R.drawable.purple_triangle, R.drawable.blue_triangle, R.drawable.darkblue_triangle, R.drawable.black_triangle, R.drawable.white_triangle};    public static int[] week = new int[]{R.string.date_short_week_sun, R.string.date_short_week_mon, R.string.date_short_week_tue, R.string.date_short_week_wed, R.string.date_short_week_thu, R.string.date_short_week_fri, R.string.date_short_week_sat};
    public static String[] remainingTimeText = new String[]{"20:00", "21:00", "22:00", "23:00", "24:00", "1:00", "2:00", "3:00", "4:00"};
    /**
     * Pairs with remainingTimeText by index: "24:00" maps to 0, and the entries after it continue
     * with 1 to 4.
     */
    public static int[] remainingTime = new int[]{20, 21, 22, 23, 0, 1, 2, 3, 4};
    public static String[] wallpaperListName = new String[]{"Jade Lake", "Cotton Candy", "Desert Fox", "Grey Light", "Grey Paper", "Blue Cube", "Purple Space", "Starry Night", "Ocean Water", "Dew Leaf", "Warm Dunes", "Crystal Glacier", "Northern Lights", "Golden Greatwall", "Lotus Flower", "Rainbow Aurora"};
    public static int[] language = new int[]{R.string.setg_lang_device_adr, R.string.setg_lang_kor, R.string.setg_lang_eng, R.string.setg_lang_jap, R.string.setg_lang_chn};
    public static int[] screenCaptureMenu = new int[]{R.string.setg_how_mark_today, R.string.setg_include_cap_time};
    /**
     * The leading 0 is not a resource id; getResToDateString turns it into the today string
     * instead of formatting a date.
     */
    public static int[] screenCapture = new int[]{0, R.string.dateform_m_d_e_in_num, R.string.dateform_m_d_e};
    public static int[] yesOrNo = new int[]{R.string.button_yes, R.string.button_no};

    /**
     * setVariableNewIndicator checks only these keys to raise NEW_INDICATOR_SETTING, and only
     * menuNiList to raise NEW_INDICATOR_MENU.
     */
    public static String[] settingNiList = new String[]{CodeDefinition.NEW_INDICATOR_LANGUAGE, CodeDefinition.NEW_INDICATOR_CAPTURE};
    public static String[] menuNiList = new String[]{CodeDefinition.NEW_INDICATOR_LEFT_PANEL, CodeDefinition.NEW_INDICATOR_LEFT_PANEL2};

    public static int[] deleteRecords = new int[]{R.string.setg_del_all_hst};

    /**
     * Maps a day offset to a label: 0, 1 and 2 have their own strings, and any other value,
     * negatives included, is passed as the format argument, so 5 fills the x-days-ago template
     * with 5.
     */
    public static String getBeforeDay(Context context, int date) {
        switch (date) {
            case 0:
                return context.getString(R.string.date_today);
            case 1:
                return context.getString(R.string.date_yesterday);
            case 2:
                return context.getString(R.string.date_2_days_ago);
            default:
                return context.getString(R.string.date_x_days_ago_adr, date);
        }
    }

    /**
     * Builds one Alarm per focus minute value, storing seconds; for example, 25 becomes time 1500,
     * name "ALARM_NAME_25", and the count saved under that name, or 0 if none is saved.
     */
    public static List<Alarm> getAlarmFocusTime(Context context) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        for (int time : SettingUtils.alarmFocusTime) {
            Alarm alarm = new Alarm();
            alarm.setTime(time * 60);
            String name = "ALARM_NAME_" + time;
            alarm.setName(name);
            alarm.setCount(SessionUtils.getInt(context, name, 0));
            alarms.add(alarm);
        }
        return alarms;
    }

    /**
     * Same as the focus list but uses the "ALARM_BREAK_NAME_" prefix, so a minute value found in
     * both tables, such as 5, keeps two separate counts.
     */
    public static List<Alarm> getAlarmBreakTime(Context context) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        for (int time : SettingUtils.alarmBreakTime) {
            Alarm alarm = new Alarm();
            alarm.setTime(time * 60);
            String name = "ALARM_BREAK_NAME_" + time;
            alarm.setName(name);
            alarm.setCount(SessionUtils.getInt(context, name, 0));
            alarms.add(alarm);
        }
        return alarms;
    }


    /**
     * Resolves the ids in order into an array of the same length; getString throws for an id of 0,
     * so arrays with a 0 placeholder must go through getResToDateString instead.
     */
    public static String[] getResToString(int[] s, Context context) {
        String[] strings = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            strings[i] = context.getString(s[i]);
        }
        return strings;
    }

    public static ArrayList<String> getResToStringList(int[] s, Context context) {
        ArrayList<String> strings = new ArrayList<String>();
        for (int r : s) {
            strings.add(context.getString(r));
        }
        return strings;
    }

    /**
     * Each nonzero id names a Joda-Time pattern that is applied to the current time when this
     * runs; a 0 entry yields the today string.
     */
    public static String[] getResToDateString(int[] s, Context context) {
        String[] strings = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            if (s[i] != 0) {
                strings[i] = new DateTime().toString(context.getString(s[i]));
            } else {
                strings[i] = context.getString(R.string.date_today);
            }
        }
        return strings;
    }

    /**
     * Wraps the date strings in a list in the same order.
     */
    public static ArrayList<String> getResToDateStringList(int[] s, Context context) {
        String[] rr = getResToDateString(s, context);
        ArrayList<String> strings = new ArrayList<String>();
        for (String r : rr) {
            strings.add(r);
        }
        return strings;
    }

    /**
     * A key that was never stored counts as false, so the view stays hidden until something writes
     * true.
     */
    public static void newIndicatorVisible(Context context, String key, View v) {
        if (SessionUtils.getBoolean(context, key, false)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Saves false before hiding the view, so later newIndicatorVisible calls keep it hidden.
     */
    public static void setGoneNewIndicator(Context context, String key, View v) {
        SessionUtils.putBoolean(context, key, false);
        v.setVisibility(View.GONE);
    }

    /**
     * Uses String.compareTo, which compares character by character; for "1.6", the "1.5.3" and
     * "1.6" checks are false, while the "1.6.1", "1.7" and "1.7.1" checks are true because "1.6"
     * is a prefix of "1.6.1" and '6' comes before '7'.
     */
    public static void setVariableNewIndicator(Context context, String version) {
        // v1.5.3수정
        if (version.compareTo("1.5.3") < 0) {
            // A read with default true followed by writing true stores true for a missing key but
            // leaves a stored false alone, so an indicator the user already cleared is not shown
            // again.
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_TODAY_TOTAL, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_TODAY_TOTAL, true);
            }
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_LANGUAGE, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_LANGUAGE, true);
            }
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_CAPTURE, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_CAPTURE, true);
            }
        }
        // v1.6수정
        if (version.compareTo("1.6") < 0) {
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_SET_TODAY_GOAL, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_SET_TODAY_GOAL, true);
            }
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_SET_GOAL, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_SET_GOAL, true);
            }
        }
        // v1.6.1 수정
        if (version.compareTo("1.6.1") < 0) {
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_CAPTURE, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_CAPTURE, true);
            }
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_RESET, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_RESET, true);
            }
        }
        // 설정 메뉴
        if (version.compareTo("1.7") < 0) {
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_LEFT_PANEL, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_LEFT_PANEL, true);
            }
        }
        // 설정 메뉴
        if (version.compareTo("1.7.1") < 0) {
            if (SessionUtils.getBoolean(context, CodeDefinition.NEW_INDICATOR_LEFT_PANEL2, true)) {
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_LEFT_PANEL2, true);
            }
        }
        // 전체 설정  new Indicator가 한번이라도 켜져있다면 main menu에 점 표시를 해줌
        for (String id : settingNiList) {
            if (SessionUtils.getBoolean(context, id, false)) { // 현재 preference값에 하나라도 켜져있다면
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_SETTING, true); // setting값에 true
            }
        }
        for (String id : menuNiList) {
            if (SessionUtils.getBoolean(context, id, false)) { // 현재 preference값에 하나라도 켜져있다면
                SessionUtils.putBoolean(context, CodeDefinition.NEW_INDICATOR_MENU, true); // menu값에 true
            }
        }
    }

}
