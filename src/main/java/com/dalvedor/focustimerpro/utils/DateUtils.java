/*
 * Date and duration helpers built on Joda-Time. The date part compares calendar days, optionally
 * with a day that begins at a set hour. It maps any date to the Wednesday of its week, so week,
 * month and year keys all come from that Wednesday, and it converts between Date and epoch
 * seconds. The duration part turns a count of seconds into short text in several layouts: private
 * formatters take the unit labels and a fallback, and public wrappers supply either localized
 * labels from resources or fixed English ones. Span variants give the same layout with numbers in
 * a large font and labels in a small one.
 */
package com.dalvedor.focustimerpro.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.dalvedor.focustimerpro.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * compare two DateTime object should be same day or not.
     */
    public static boolean isSameDay(DateTime dateTime1, DateTime dateTime2) {
        // Compares the three fields in each DateTime's own zone, so two instants in different
        // zones can land on different days.
        return dateTime1.getYear() == dateTime2.getYear()
                && dateTime1.getMonthOfYear() == dateTime2.getMonthOfYear()
                && dateTime1.getDayOfMonth() == dateTime2.getDayOfMonth();
    }

    /**
     * Returns 0 for the same calendar day, 1 when the first date is earlier and -1 when it is
     * later. Within one year it compares the day of year, so 1 March against 5 March gives 1.
     * Across years only the year decides.
     */
    public static int compareDay(DateTime dateTime1, DateTime dateTime2) {
        if (isSameDay(dateTime1,dateTime2)){
            return 0;
        } else if (dateTime1.getYear() == dateTime2.getYear()) {
            if (dateTime1.getDayOfYear() < dateTime2.getDayOfYear()){
                return 1;
            } else {
                return -1;
            }
        } else if (dateTime1.getYear() < dateTime2.getYear()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * A day starts at offsetHour instead of midnight. With offsetHour 5, 23:00 on the 9th and
     * 04:00 on the 10th count as one day: the second falls on the next calendar day and before
     * 05:00.
     */
    public static boolean isSameDay(DateTime dateTime1, DateTime dateTime2, int offsetHour) {
        //기준 시각 이전이면 전날로 계산한다.
        if (dateTime1.getHourOfDay() < offsetHour){
            // Moving the first date back a day makes it name the logical day it belongs to. With
            // offset 5, 02:00 on the 10th becomes the 9th and then matches 06:00 on the 9th.
            dateTime1 = dateTime1.minusDays(1);
        }
        if (isSameDay(dateTime1, dateTime2)) {
            // A matching calendar date still needs the second time to have passed the offset hour.
            return dateTime2.getHourOfDay() >= offsetHour;
        } else if (compareDay(dateTime1, dateTime2) > 0 && Days.daysBetween(dateTime1.toLocalDate(), dateTime2.toLocalDate()).getDays() == 1) {
            return dateTime2.getHourOfDay() < offsetHour;
        } else {
            // A second date that is earlier, or two or more days later, never matches.
            return false;
        }
    }

    /**
     * Joda numbers Monday 1 to Sunday 7, so adding WEDNESDAY minus the weekday moves to the
     * Wednesday of a Monday-to-Sunday week: Friday adds -2 and Sunday adds -4. With
     * startDateOfWeek 0 a Sunday starts the week instead and moves 3 days forward. Any other
     * startDateOfWeek keeps the Monday week. The time of day is kept.
     */
    public static DateTime getWednesday(Date date, int startDateOfWeek) {
        DateTime dateTime = new DateTime(date);
        DateTime wednesday = null;
        int dayOfWeek = dateTime.getDayOfWeek();
        wednesday = dateTime.plusDays(DateTimeConstants.WEDNESDAY - dayOfWeek);
        if (startDateOfWeek == 0 && dayOfWeek == DateTimeConstants.SUNDAY) {
            wednesday = dateTime.plusDays(3);
        }
        return wednesday;
    }

    public static String getDateFormat(DateTime dateTime){
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMdd");
        return fmt.print(dateTime);
    }

    /**
     * Names a week by its Wednesday as yyyyMMdd, so every day of one week gives the same key.
     */
    public static String getWednesdayIndex(Date date, int startDateOfWeek) {
        DateTime dateTime = getWednesday(date, startDateOfWeek);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMdd");
        return fmt.print(dateTime);
    }

    /**
     * Month and year keys also come from the Wednesday, so a week that crosses months is filed
     * whole under one. The week of Monday 29 April 2024 has its Wednesday on 1 May and gives
     * 202405.
     */
    public static String getMonthIndex(Date date, int startDateOfWeek) {
        DateTime dateTime = getWednesday(date, startDateOfWeek);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMM");
        return fmt.print(dateTime);
    }

    public static String getYearIndex(Date date, int startDateOfWeek) {
        DateTime dateTime = getWednesday(date, startDateOfWeek);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy");
        return fmt.print(dateTime);
    }

    /**
     * Counts which occurrence of its weekday the date is within its month. The first loop steps
     * back a week at a time until it leaves the month, and one step forward lands on the first
     * such weekday. The second loop counts weeks up to the date. For 15 May 2024 it goes back to
     * 24 April, forward to 1 May, then on to 8 and 15 May, giving 3.
     */
    public static int getNthWeek(DateTime dateTime) {
        DateTime startDay = dateTime.minusDays(7);
        while (startDay.getMonthOfYear() == dateTime.getMonthOfYear()) {
            startDay = startDay.minusDays(7);
        }
        startDay = startDay.plusDays(7);
        int count = 1;
        while (startDay.getDayOfMonth() != dateTime.getDayOfMonth()) {
            startDay = startDay.plusDays(7);
            count++;
        }
        return count;
    }

    /**
     * From one hour up it shows hours and minutes and drops the seconds, so 3725 becomes 1h 2m
     * with the given labels. From 0 to 3599 it shows minutes and seconds, so 0 gives 0m 0s. Only
     * negative input returns the fallback. Each label follows its number directly, and the two
     * parts are separated by one space.
     */
    private static CharSequence getTimeToF2(long seconds, String h, String m, String s, CharSequence defaultValue) {
        long hour, min, second;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            min = (seconds - hour * 3600) / 60;
            return hour + h + " " + min + m;
        } else if (seconds >= 0) {
            min = seconds / 60;
            second = seconds % 60;
            return min + m + " " + second + s;
        } else {
            return defaultValue;
        }
    }

    /**
     * Always shows hours and minutes, even under an hour, so 125 gives 0h 2m.
     */
    private static CharSequence getTimeToF2NoSec(long seconds, String h, String m, String s, CharSequence defaultValue) {
        long hour, min;
        hour = seconds / 3600;
        min = (seconds - hour * 3600) / 60;
        return hour + h + " " + min + m;
    }

    /**
     * Under ten hours, unless afterOneNumberX is set, it shows hours and minutes with no space,
     * such as 1h20m. Otherwise the hours become one decimal: 37800 seconds is 10 hours 30 minutes
     * and gives 10.5h. From 60 seconds up to an hour only whole minutes show, so 125 gives 2m.
     * Below that only seconds show, and zero or negative input gives the fallback.
     */
    private static CharSequence getTimeToF1(long seconds, String h, String m, String s, CharSequence defaultValue, boolean afterOneNumberX) {
        long hour, min, second;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            min = (seconds - hour * 3600) / 60;
            if (hour < 10 && afterOneNumberX == false) {
                //10시간 미만이면 시간과 분으로 표현한다.
                return hour + h + min + m;
            } else {
                // The sum times 10 is rounded, so 1 hour 20 minutes goes from 13.33 to 13 and
                // gives 1.3.
                float fHour = hour + min / 60f;
                //소수점 첫째 자리까지 반올림
                fHour = Math.round(fHour * 10) / 10f;
                return fHour + h;
            }
        } else if (seconds >= 60) {
            min = seconds / 60;
            return min + m;
        } else if (seconds > 0) {
            second = seconds;
            return second + s;
        } else {
            return defaultValue;
        }
    }

    /**
     * Works like getTimeToF2 from an hour up, but shows minutes and seconds only from 60 seconds.
     * So 45 gives just 45s, and 0 gives the fallback rather than 0m 0s.
     */
    private static CharSequence getTimeToV12(long seconds, String h, String m, String s, CharSequence defaultValue) {
        long hour, min, second;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            min = (seconds - hour * 3600) / 60;
            return hour + h + " " + min + m;
        } else if (seconds >= 60) {
            min = seconds / 60;
            second = seconds % 60;
            return min + m + " " + second + s;
        } else if (seconds > 0) {
            second = seconds;
            return second + s;
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the same branches and values as getTimeToF2. Each number gets the large absolute size
     * in pixels and each label the small one, and TextUtils.concat keeps the spans when it joins
     * the pieces.
     */
    private static CharSequence getTimeToSpanF2(long seconds, int fontPixelLarge, int fontPixelSmall, String h, String m, String s, CharSequence defaultValue) {
        long hour, min, second;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            min = (seconds - hour * 3600) / 60;
            SpannableString sHour = new SpannableString(hour + "");
            sHour.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (hour + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sMin = new SpannableString(min + "");
            sMin.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sH = new SpannableString(h);
            sH.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, h.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sM = new SpannableString(m);
            sM.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, m.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return TextUtils.concat(sHour, sH, " ", sMin, sM);
        } else if (seconds >= 0) {
            min = seconds / 60;
            second = seconds % 60;

            SpannableString sMin = new SpannableString(min + "");
            sMin.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sSecond = new SpannableString(second + "");
            sSecond.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (second + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sM = new SpannableString(m);
            sM.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, m.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sS = new SpannableString(s);
            sS.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return TextUtils.concat(sMin, sM, " ", sSecond, sS);
        } else {
            return defaultValue;
        }
    }

    /**
     * Follows the getTimeToF1 split without its afterOneNumberX switch, with two differences. From
     * 60 seconds up to an hour it keeps the seconds, and from ten hours up the text is the
     * one-decimal hour with the minutes left off. Pieces are joined without spaces.
     */
    private static CharSequence getTimeToSpanF1(long seconds, int fontPixelLarge, int fontPixelSmall, String h, String m, String s, CharSequence defaultValue) {
        long hour, min, second;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            min = (seconds - hour * 3600) / 60;
            String hourText = hour + "";
            if (hour >= 10) {
                //10시간 이상이면 소수점 첫째 자리까지 반올림한 시간으로 표현한다.
                hourText = Math.round((hour + min / 60f) * 10f) / 10.0 + "";
            }

            SpannableString sHour = new SpannableString(hourText);
            sHour.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, hourText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sMin = new SpannableString(min + "");
            sMin.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sH = new SpannableString(h);
            sH.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, h.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sM = new SpannableString(m);
            sM.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, m.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Minutes show only under ten hours, because above that the decimal hour already
            // includes them.
            if (hour < 10) {
                return TextUtils.concat(sHour, sH, sMin, sM);
            } else {
                return TextUtils.concat(sHour, sH);
            }
        } else if (seconds >= 60) {
            min = seconds / 60;
            second = seconds % 60;

            SpannableString sMin = new SpannableString(min + "");
            sMin.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sSecond = new SpannableString(second + "");
            sSecond.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (second + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sM = new SpannableString(m);
            sM.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, m.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sS = new SpannableString(s);
            sS.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return TextUtils.concat(sMin, sM, sSecond, sS);
        } else if (seconds > 0) {
            SpannableString sSecond = new SpannableString(seconds + "");
            sSecond.setSpan(new AbsoluteSizeSpan(fontPixelLarge), 0, (seconds + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sS = new SpannableString(s);
            sS.setSpan(new AbsoluteSizeSpan(fontPixelSmall), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return TextUtils.concat(sSecond, sS);
        } else {
            return defaultValue;
        }
    }

    /**
     * The L forms take their unit labels from string resources through the context, and the E
     * forms use fixed English labels. L0 forms fall back to an empty string, and every other form
     * falls back to a dash.
     */
    public static CharSequence getTimeToF2L0NoSec(Context context, long seconds) {
        return getTimeToF2NoSec(seconds,
                context.getString(R.string.time_short_hour),
                context.getString(R.string.time_short_minute),
                context.getString(R.string.time_short_second),
                "");
    }

    public static CharSequence getTimeToF2L0(Context context, long seconds) {
        return getTimeToF2(seconds,
                context.getString(R.string.time_short_hour),
                context.getString(R.string.time_short_minute),
                context.getString(R.string.time_short_second),
                "");
    }

    public static CharSequence getTimeToF2L0(Context context, long seconds, int fontPixelLarge, int fontPixelSmall) {
        return getTimeToSpanF2(seconds, fontPixelLarge, fontPixelSmall,
                context.getString(R.string.time_short_hour),
                context.getString(R.string.time_short_minute),
                context.getString(R.string.time_short_second),
                "");
    }

    /**
     * AlarmNotificationService puts this text into the break-passed notification, where a time of
     * zero or less shows as a dash.
     */
    public static CharSequence getTimeToV12L_(Context context, long seconds) {
        return getTimeToV12(seconds,
                context.getString(R.string.time_short_hour),
                context.getString(R.string.time_short_minute),
                context.getString(R.string.time_short_second),
                "-");
    }

    public static CharSequence getTimeToV12E_(Context context, long seconds) {
        return getTimeToV12(seconds, "hr", "m", "s", "-");
    }

    public static CharSequence getTimeToF1E_(Context context, long seconds) {
        return getTimeToF1(seconds, "h", "m", "s", "-", false);
    }

    /**
     * Passing true makes every time from one hour up use the decimal hour, so 5400 seconds gives
     * 1.5h rather than 1h30m.
     */
    public static CharSequence getTimeToF1DE(Context context, long seconds) {
        return getTimeToF1(seconds, "h", "m", "s", "-", true);
    }

    public static CharSequence getTimeToF1E_(Context context, long seconds, int fontPixelLarge, int fontPixelSmall) {
        return getTimeToSpanF1(seconds, fontPixelLarge, fontPixelSmall, "h", "m", "s", "-");
    }
    /**
     * Keeps only the calendar date and sets the time to 12:00 in the default zone, with seconds
     * and milliseconds at zero.
     */
    public static DateTime get12DateTime(DateTime dateTime){
        return new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 12, 00);
    }

    /**
     * Returns whole seconds since the epoch. Integer division drops the milliseconds, rounding
     * toward zero.
     */
    public static long dateToSeconds(Date date){

        DateTime dateTime = new DateTime(date);
        return dateTime.getMillis()/1000;
    }

    /**
     * A null seconds value throws when it is unboxed, and the product is computed as a long.
     */
    public static Date secondsToDate(Long seconds){
        DateTime dateTime = new DateTime(1000 * seconds);
        return dateTime.toDate();
    }

    /**
     * Before the standardTime hour, the current moment belongs to the previous day. With
     * standardTime 5, 03:00 on the 10th gives noon on the 9th, while 06:00 gives noon on the 10th.
     */
    public static DateTime nowStandardTime(int standardTime){
        DateTime dateTime = DateTime.now();
        if (dateTime.getHourOfDay() < standardTime) {
            return get12DateTime(dateTime.minusDays(1));
        } else {
            return get12DateTime(dateTime);
        }
    }
}
