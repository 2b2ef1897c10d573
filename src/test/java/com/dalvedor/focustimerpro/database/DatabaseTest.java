/*
 * Checks how DatabaseUtils and DatabaseHelper store focus records. A version-1 file is upgraded in
 * place, and each record adds its seconds to a per-theme day and to hour slots. A change of reset
 * hour moves records between days, and summaries, weeks, months and years are built from the same
 * rows. The record helper inserts straight into a chosen day, so a test decides which day a record
 * starts on before any regrouping. Each test reads the first listed theme's id in setUp and
 * restores the system clock afterwards, because the fixed Joda time is global.
 */
package com.dalvedor.focustimerpro.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Group;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.domain.Week;
import com.dalvedor.focustimerpro.utils.SessionUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The schema and its upgrades, and the day, week and summary rules all stored data goes through.
 * Joda's clock is fixed at Wednesday 2026-03-11 14:00; the reset hour is 04:00 (index 1).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    static final DateTime NOW = new DateTime(2026, 3, 11, 14, 0);
    Application app;
    DatabaseUtils db;
    /**
     * Id of the first theme a new database lists, used for most records below.
     */
    long reading;

    @Before
    public void setUp() {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseUtils(app);
        reading = db.selectThemeList().get(0).getId();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    Records record(long themeId, DateTime start, long seconds) throws Exception {
        // The day row is looked up at noon of the start's own date, so a record before the reset
        // hour still starts on its calendar date's day; a later updateStandardTime may move it.
        Day day = new DatabaseHelper(app).selectDay(themeId, start.withTime(12, 0, 0, 0).toDate());
        Records records = new Records();
        records.setDayId(day.getId());
        records.setStartDatetime(start.toDate());
        // The end time is start plus seconds; for example, 10:45 plus 4000 s ends at 11:51:40.
        records.setEndDatetime(start.plusSeconds((int) seconds).toDate());
        records.setTime(seconds);
        db.insertRecords(records);
        return records;
    }

    @Test
    public void versionOneDatabaseIsUpgradedToFour() throws Exception {
        // A hand-built version-1 file in which records have no end time and themes have no
        // wallpaper or goal columns; the upgrade must add and fill these.
        app.deleteDatabase("FOCUS_TIMER");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("FOCUS_TIMER"), null);
        old.execSQL("CREATE TABLE theme (id INTEGER PRIMARY KEY AUTOINCREMENT, create_datetime VARCHAR, update_datetime VARCHAR, color_code INTEGER, display_order INTEGER, name VARCHAR NOT NULL)");
        old.execSQL("CREATE TABLE day (id INTEGER PRIMARY KEY AUTOINCREMENT, create_datetime VARCHAR, update_datetime VARCHAR, theme_id BIGINT)");
        old.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, create_datetime VARCHAR, update_datetime VARCHAR, day_id BIGINT, start_datetime VARCHAR, time BIGINT, memo VARCHAR)");
        old.execSQL("INSERT INTO theme (color_code, display_order, name) VALUES (3, 0, 'Old')");
        old.execSQL("INSERT INTO day (create_datetime, theme_id) VALUES ('2026-03-10 12:00:00.000000', 1)");
        old.execSQL("INSERT INTO records (day_id, start_datetime, time) VALUES (1, '2026-03-10 10:00:00.000000', 1500)");
        old.execSQL("INSERT INTO records (day_id, start_datetime, time) VALUES (1, '2026-03-10 11:00:00.000000', 300)");
        old.setVersion(1);
        old.close();

        DatabaseUtils upgraded = new DatabaseUtils(app);
        Theme theme = upgraded.selectThemeList().get(0);
        assertEquals("Old", theme.getName());
        assertEquals("Jade Lake", theme.getWallpaper());
        assertEquals("JPG", theme.getWallpaperType());
        // The upgrade sums day 1's records, 1500 + 300 = 1800, and derives each end time, 11:00 +
        // 300 s = 11:05. The list puts the 11:00 record first.
        Day day = upgraded.selectDay(1);
        assertEquals(1800, day.getTime());
        List<Records> records = upgraded.selectRecordsByDay(1);
        assertEquals(new DateTime(2026, 3, 10, 11, 5).toDate(), records.get(0).getEndDatetime());
        SQLiteDatabase now = new DatabaseHelper(app).getReadableDatabase();
        // The query fails if any of the three newer theme columns is missing, and the count of 1
        // shows the old theme row survived.
        assertEquals(4, now.getVersion());
        Cursor cursor = now.rawQuery("SELECT goal_time, tag, is_manual FROM theme", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void recordsKeepDayTotalsSpreadOverHoursAndMoveWithTheResetHour() throws Exception {
        Records early = record(reading, NOW.withTime(2, 30, 0, 0), 600);
        record(reading, NOW.withTime(10, 45, 0, 0), 4000);
        // 600 + 4000 = 4600 on today's day.
        assertEquals(4600, db.selectTodayDay(reading).getTime());

        // Hour slots start at the reset hour: the index is the hour minus 4, wrapping by 24, so
        // 02:30 lands in slot 22. The 10:45 record splits into 900 s up to 11:00 and 3100 s after.
        long[] hours = db.selectDay(reading, NOW).getRecords();
        assertEquals(900, hours[10 - 4]);
        assertEquals(3100, hours[11 - 4]);
        assertEquals(600, hours[2 + 24 - 4]);

        // Applying 04:00 regroups the records: 02:30 is before it, so that record moves to
        // yesterday's day and keeps its id.
        db.updateStandardTime(4);
        assertEquals(4000, db.selectTodayDay(reading).getTime());
        Day yesterday = db.selectDay(reading, NOW.minusDays(1));
        assertEquals(600, yesterday.getTime());
        assertEquals(early.getId(), db.selectRecordsByDay(yesterday.getId()).get(0).getId());

        // 08:00 moves 05:30 back a day; 04:00 again moves it forward to its own date
        Records later = record(reading, NOW.withTime(5, 30, 0, 0), 300);
        // At 08:00, 05:30 joins 02:30 on yesterday, 600 + 300 = 900. Back at 04:00 it returns to
        // today, 4000 + 300 = 4300.
        db.updateStandardTime(8);
        assertEquals(900, db.selectDay(reading, NOW.minusDays(1)).getTime());
        db.updateStandardTime(4);
        assertEquals(4300, db.selectTodayDay(reading).getTime());
        assertEquals(600, db.selectDay(reading, NOW.minusDays(1)).getTime());
        db.deleteRecords(later.getId());

        // A reset hour of 0 puts 02:30 back on today, giving 4600 again.
        db.updateStandardTime(0);
        assertEquals(4600, db.selectTodayDay(reading).getTime());

        db.deleteRecords(early.getId());
        assertEquals(4000, db.selectTodayDay(reading).getTime());
        // Deleting the day also removes its remaining 4000 s record, leaving no records at all.
        db.deleteDay(db.selectTodayDay(reading));
        assertEquals(0, db.countOfAllRecords());
    }

    @Test
    public void beforeTheResetHourTodayIsStillYesterday() {
        // At 03:00, before the 04:00 reset, today's day is the one created at noon on 10 March.
        // Switching STANDARD_TIME to index 0 makes 03:00 count as 11 March.
        DateTimeUtils.setCurrentMillisFixed(NOW.withTime(3, 0, 0, 0).getMillis());
        assertEquals(NOW.minusDays(1).withTime(12, 0, 0, 0).toDate(), db.selectTodayDay(reading).getCreateDatetime());
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        assertEquals(NOW.withTime(12, 0, 0, 0).toDate(), db.selectTodayDay(reading).getCreateDatetime());
    }

    @Test
    public void summariesAndBestDays() throws Exception {
        // Both bests are 0, not null, on an empty database.
        assertEquals(0L, (long) db.best7DaysTime());
        assertEquals(0L, (long) db.bestEverDays());
        long studying = db.selectThemeList().get(1).getId();
        record(reading, NOW.withTime(9, 0, 0, 0), 1200);
        record(studying, NOW.withTime(11, 0, 0, 0), 3000);
        record(reading, NOW.minusDays(1).withTime(9, 0, 0, 0), 2000);
        record(studying, NOW.minusDays(1).withTime(10, 0, 0, 0), 2000);
        record(reading, NOW.minusDays(20).withTime(9, 0, 0, 0), 5000);

        // Today across both themes: 1200 + 3000 = 4200 in 2 records, longest 3000. The span runs
        // from 09:00 to 11:00 + 3000 s = 11:50.
        Day today = db.selectTodayDaySummary();
        assertEquals(2, today.getCount());
        assertEquals(4200, today.getTime());
        assertEquals(3000, today.getMaxTime());
        assertEquals(NOW.withTime(9, 0, 0, 0).toDate(), today.getStartDatetime());
        assertEquals(NOW.withTime(11, 50, 0, 0).toDate(), today.getEndDatetime());

        // Yesterday is 2000 + 2000 = 4000. The 7-day best is 4000 even though today has 4200, so
        // today is left out of it. The 30-day and all-time bests reach the 5000 s day 20 days
        // back.
        assertEquals(4000L, (long) db.yesterdayDaysTime());
        assertEquals(4000L, (long) db.best7DaysTime());
        assertEquals(5000L, (long) db.best30DaysTime());
        assertEquals(5000L, (long) db.bestEverDays());
    }

    @Test
    public void daysGroupIntoWeeksMonthsAndYears() throws Exception {
        // Sunday-start weeks: 1-7 March, 8-14 March, 29 March - 4 April (filed under April's Wednesday)
        for (int day : new int[]{1, 7, 8, 31}) {
            // 600 s each on Sunday 1, Saturday 7, Sunday 8 and Tuesday 31 March.
            record(reading, new DateTime(2026, 3, day, 9, 0), 600);
        }
        DatabaseHelper helper = new DatabaseHelper(app);
        // Only days 1 and 7 lie between the bounds.
        assertEquals(2, helper.selectSevenDay(reading, new DateTime(2026, 3, 1, 9, 0), new DateTime(2026, 3, 7, 9, 0)).size());
        // Newest first: 31 March leads.
        List<Records> all = helper.selectRecords(false);
        assertEquals(4, all.size());
        assertEquals(new DateTime(2026, 3, 31, 9, 0).toDate(), all.get(0).getStartDatetime());
        List<Week> weeks = db.selectWeekList(reading);
        // Three weeks are listed newest first; the oldest, 1-7 March, counts 2.
        assertEquals(3, weeks.size());
        assertEquals(2, weeks.get(2).getCount());

        List<Group> days = db.selectGroupDayList(reading);
        // The counts step down as the grouping widens: 3 groups, then 2 (March, and April holding
        // the 29 March week), then 1 totalling 4 × 600 = 2400.
        assertEquals(3, days.size());
        List<Group> months = db.selectGroupWeekList(reading);
        assertEquals(2, months.size());
        assertEquals(1, db.selectGroupMonthList(reading).size());
        assertEquals(2400, db.selectGroupMonthList(reading).get(0).getTime());

        Week week = db.selectWeekByWednesday(reading, new DateTime(2026, 3, 4, 12, 0));
        // Sunday-first slots run 1-7 March, with Sunday 1 first and Saturday 7 last. With
        // START_DATE_OF_WEEK at 1 the slots run Monday 2 to Sunday 8, so 7 and 8 March fill the
        // last two.
        assertArrayEquals(new long[]{600, 0, 0, 0, 0, 0, 600}, week.getDayList());
        SessionUtils.putInt(app, "START_DATE_OF_WEEK", 1);
        week = db.selectWeekByWednesday(reading, new DateTime(2026, 3, 4, 12, 0));
        assertArrayEquals(new long[]{0, 0, 0, 0, 0, 600, 600}, week.getDayList());
    }
}
