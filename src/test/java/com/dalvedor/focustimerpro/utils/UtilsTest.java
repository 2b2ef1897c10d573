/*
 * Calls DateUtils and SettingUtils directly, with the Robolectric application as context. It
 * checks the text each duration format gives at its limits and how a reset hour decides whether
 * two times share a day. It also checks how weeks and months are keyed by a Wednesday, and which
 * new-feature flags are set for a given earlier version.
 */
package com.dalvedor.focustimerpro.utils;

import android.app.Application;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date and duration rules the screens show, and the new-indicator seeding.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Supplies the resources for formatted strings and the preferences that SessionUtils writes.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void durationsAreFormattedPerThreshold() {
        // 3725 s is 1 h 2 m 5 s, and this format drops the seconds once hours show. Zero shows as
        // minutes and seconds, and a negative value gives empty text.
        assertEquals("1h 2m", DateUtils.getTimeToF2L0(app, 3725).toString());
        assertEquals("0m 0s", DateUtils.getTimeToF2L0(app, 0).toString());
        assertEquals("", DateUtils.getTimeToF2L0(app, -1).toString());
        assertEquals("0h 2m", DateUtils.getTimeToF2L0NoSec(app, 125).toString());
        // Zero gives a dash, and under a minute only seconds show.
        assertEquals("2m 5s", DateUtils.getTimeToV12L_(app, 125).toString());
        assertEquals("45s", DateUtils.getTimeToV12L_(app, 45).toString());
        assertEquals("-", DateUtils.getTimeToV12L_(app, 0).toString());
        // 3720 s gives 1h2m while 37800 s gives decimal hours, 10.5h. The overload with two more
        // arguments gives the same shapes for these inputs.
        assertEquals("1h2m", DateUtils.getTimeToF1E_(app, 3720).toString());
        assertEquals("10.5h", DateUtils.getTimeToF1E_(app, 37800).toString());
        assertEquals("1.0h", DateUtils.getTimeToF1DE(app, 3600).toString());
        assertEquals("10.5h", DateUtils.getTimeToF1E_(app, 37800, 20, 10).toString());
        assertEquals("2m5s", DateUtils.getTimeToF1E_(app, 125, 20, 10).toString());
    }

    @Test
    public void daysWeeksAndTheResetHour() {
        DateTime ninth = new DateTime(2026, 3, 9, 23, 0);
        // Reset hour 5: 04:00 on the 10th still belongs to the 9th's day and 06:00 does not,
        // whichever argument comes first. 02:00 and 03:00 on the 10th share a day too.
        assertTrue(DateUtils.isSameDay(ninth, new DateTime(2026, 3, 10, 4, 0), 5));
        assertFalse(DateUtils.isSameDay(ninth, new DateTime(2026, 3, 10, 6, 0), 5));
        assertTrue(DateUtils.isSameDay(new DateTime(2026, 3, 10, 3, 0), ninth, 5));
        assertTrue(DateUtils.isSameDay(new DateTime(2026, 3, 10, 2, 0), new DateTime(2026, 3, 10, 3, 0), 5));
        // compareDay gives 1 when the first date is the earlier day, even across a year end, and
        // -1 when it is later.
        assertEquals(1, DateUtils.compareDay(new DateTime(2025, 12, 31, 0, 0), new DateTime(2026, 1, 1, 0, 0)));
        assertEquals(-1, DateUtils.compareDay(new DateTime(2026, 3, 2, 0, 0), new DateTime(2026, 3, 1, 0, 0)));

        DateTime sunday = new DateTime(2026, 3, 15, 9, 0);
        // Sunday 15 March: with 0 its week runs 15-21 with Wednesday 18, and with 1 it runs 9-15
        // with Wednesday 11.
        assertEquals("20260318", DateUtils.getWednesdayIndex(sunday.toDate(), 0));
        assertEquals("20260311", DateUtils.getWednesdayIndex(sunday.toDate(), 1));
        // 29 March opens a week whose Wednesday is 1 April, so the month key is April's.
        assertEquals("202604", DateUtils.getMonthIndex(new DateTime(2026, 3, 29, 9, 0).toDate(), 0));
        // 15 March falls in the third Sunday-start week of March, and 1 March in the first.
        assertEquals(3, DateUtils.getNthWeek(new DateTime(2026, 3, 15, 9, 0)));
        assertEquals(1, DateUtils.getNthWeek(new DateTime(2026, 3, 1, 9, 0)));
        assertEquals("3 days ago", SettingUtils.getBeforeDay(app, 3));
    }

    @Test
    public void newIndicatorsAreSeededOnceFromThePreviousVersion() {
        // Seeding from 1.6 turns on RESET, LEFT_PANEL2 and MENU, while CAPTURE (preset false),
        // SET_GOAL and SETTING stay off. Seeding from the earlier 1.5 also turns on LANGUAGE and
        // SETTING.
        SessionUtils.putBoolean(app, "NEW_INDICATOR_CAPTURE", false);
        SettingUtils.setVariableNewIndicator(app, "1.6");
        assertFalse(SessionUtils.getBoolean(app, "NEW_INDICATOR_CAPTURE", false));
        assertFalse(SessionUtils.getBoolean(app, "NEW_INDICATOR_SET_GOAL", false));
        assertTrue(SessionUtils.getBoolean(app, "NEW_INDICATOR_RESET", false));
        assertTrue(SessionUtils.getBoolean(app, "NEW_INDICATOR_LEFT_PANEL2", false));
        assertTrue(SessionUtils.getBoolean(app, "NEW_INDICATOR_MENU", false));
        assertFalse(SessionUtils.getBoolean(app, "NEW_INDICATOR_SETTING", false));

        SettingUtils.setVariableNewIndicator(app, "1.5");
        assertTrue(SessionUtils.getBoolean(app, "NEW_INDICATOR_LANGUAGE", false));
        assertTrue(SessionUtils.getBoolean(app, "NEW_INDICATOR_SETTING", false));
    }
}
