/*
 * Stores and queries focus data through ORMLite in three tables: Theme, Day and Records. A Day
 * groups one theme's records for one logical date, and a Records row holds one focus session. A
 * Day's time column is kept as the running sum of its records' time: insertRecords adds to it,
 * deleteRecords subtracts from it, the two-argument updateRecords moves the amount between days,
 * and migrateVersion3 rebuilds it from the records. A logical date begins at a start hour supplied
 * by the caller, so times before that hour belong to the previous date. Day rows are matched on a
 * create_datetime normalized by DateUtils.get12DateTime, and DAOs are created lazily and cached in
 * fields.
 */
package com.dalvedor.focustimerpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public Context mContext;

    /**
     * Filled on first use by the matching getter and reused after that.
     */
    private Dao<Theme, Long> themeDao;
    private Dao<Day, Long> dayDao;
    private Dao<Records, Long> recordsDao;

    public DatabaseHelper(Context context) {
        super(context, CodeDefinition.DATABASE_NAME, null, CodeDefinition.DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Failures are printed and not rethrown.
            TableUtils.createTable(connectionSource, Theme.class);
            TableUtils.createTable(connectionSource, Day.class);
            TableUtils.createTable(connectionSource, Records.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The steps are cumulative. A version 1 database runs all three blocks in order, each
            // guarded by oldVersion < n.
            if (oldVersion < 2) {
                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN goal_time INTEGER;");
            }

            if (oldVersion < 3) {
                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN wallpaper STRING;");
                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN wallpaper_type STRING;");

                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN tag STRING;");
                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN d_day DATE;");
                this.getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN is_manual BOOLEAN;");

                this.getDayDao().executeRaw("ALTER TABLE `day` ADD COLUMN time LONG;");

                this.getRecordsDao().executeRaw("ALTER TABLE `records` ADD COLUMN end_datetime DATE;");
                this.getRecordsDao().executeRaw("ALTER TABLE `records` ADD COLUMN pause_count INTEGER;");
                this.getRecordsDao().executeRaw("ALTER TABLE `records` ADD COLUMN pause_time LONG;");

                // Runs after the end_datetime and time columns are added above, because it writes
                // both of them.
                migrateVersion3();
            }


            if (oldVersion < 4) {
                // Fills wallpaper and wallpaper_type only on rows whose wallpaper is still null,
                // so themes that already have one keep it.
                UpdateBuilder<Theme, Long> updateBuilder = this.getThemeDao().updateBuilder();
                updateBuilder.updateColumnValue("wallpaper", SettingUtils.wallpaperListName[0]);
                updateBuilder.updateColumnValue("wallpaper_type", "JPG");
                updateBuilder.where().isNull("wallpaper");
                updateBuilder.update();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DB 구조 변경시 나가기 전 사용자 디비에 적용.
     */
    public void migrateVersion3() throws SQLException{
        if (recordsDao == null) {
            recordsDao = getRecordsDao();
        }
        List<Records> recordsList = recordsDao.queryForAll();
        for (Records records: recordsList) {
            // time is in seconds, hence the multiplication by 1000 to get milliseconds; a start of
            // 10:00:00 with time 1500 gives an end of 10:25:00.
            records.setEndDatetime(new Date(records.getStartDatetime().getTime() + (records.getTime() * 1000L)));
            recordsDao.update(records);
        }

        if (dayDao == null) {
            dayDao = getDayDao();
        }
        List<Day> days = dayDao.queryForAll();
        for (Day day: days) {
            // Rebuilds each Day total from its records, because the time column was only just
            // added.
            day.setTime(totalFocusTime(day.getId()));
            dayDao.update(day);
        }
    }

    public Dao<Theme, Long> getThemeDao() throws SQLException {
        if (this.themeDao == null) {
            this.themeDao = getDao(Theme.class);
        }
        return themeDao;
    }

    public Dao<Day, Long> getDayDao() throws SQLException {
        if (this.dayDao == null) {
            this.dayDao = getDao(Day.class);
        }
        return dayDao;
    }

    public Dao<Records, Long> getRecordsDao() throws SQLException {
        if (this.recordsDao == null) {
            this.recordsDao = getDao(Records.class);
        }
        return recordsDao;
    }

    /**
     * Theme 정보 리스트를 가져온다.
     * @return
     * @throws SQLException
     */
    public List<Theme> selectThemeList() throws SQLException{
        // Sorted by ascending display_order.
        return getThemeDao().queryBuilder().orderBy("display_order", true).query();
    }

    /**
     * Theme정보를 ID를 기반으로 가져온다.
     * @param themeId
     * @return
     * @throws SQLException
     */
    public Theme selectTheme(long themeId) throws SQLException {
        return getThemeDao().queryForId(themeId);
    }

    /**
     * 태그 정보를 삽입한다.
     * @param theme
     * @return theme{@link Theme} ID
     * @throws SQLException
     */
    public long insertTheme(Theme theme) throws SQLException{
        theme.setCreateDatetime(new Date());
        theme.setUpdateDatetime(new Date());
        getThemeDao().create(theme);
        // Reads the id that ORMLite set on the object during create.
        return getThemeDao().extractId(theme);
    }

    /**
     * day정보를 가져온다. id기반.
     * @param dayId
     * @return
     * @throws SQLException
     */
    public Day selectDay(long dayId) throws SQLException {
        return getDayDao().queryForId(dayId);
    }

    /**
     * 특정한 테마ID와 날짜 데이터에서 day 정보를 가져온다.
     * @param themeId
     * @param date
     * @return
     * @throws SQLException
     */
    public Day selectDay(long themeId, Date date) throws SQLException {
        // Creates the Day on demand: if no row matches this exact create_datetime and theme, one
        // is inserted with both timestamps set to date, so the query below finds at least one row,
        // and the first match is returned.
        if (getDayDao().queryBuilder().where().
                eq("create_datetime", date).
                and().eq("theme_id", themeId).countOf() == 0) {
            Day tmpDay = new Day();
            tmpDay.setThemeId(themeId);
            tmpDay.setCreateDatetime(date);
            tmpDay.setUpdateDatetime(date);
            insertDay(tmpDay);
        }
        List<Day> days = getDayDao().queryBuilder().where().
                eq("create_datetime", date).
                and().eq("theme_id", themeId).query();
        return days.get(0);
    }

    /**
     * Day 정보를 가져온다.
     * @param date
     * @return
     * @throws SQLException
     */
    public List<Day> selectDay(Date date) throws SQLException {
        return getDayDao().queryBuilder().where().eq("create_datetime", date).query();
    }

    /**
     * 특정 한 테마의 7일전 즈음 Day 정보를 가져온다.
     * @param themeId
     * @param today
     * @return
     * @throws SQLException
     */
    public List<Day> selectSevenDay(long themeId, DateTime today) throws SQLException {
        // Keeps rows strictly later than eight days before today, measured from today's time of
        // day.
        DateTime sevenDayAgo = today.minusDays(8);
        return getDayDao().queryBuilder().where().eq("theme_id", themeId).and().
                gt("create_datetime", sevenDayAgo.toDate()).query();
    }

    /**
     * 특정한 time 사이의 Day 정보를 가져온다.
     * @param themeId
     * @param startDateTime
     * @param endDateTime
     * @return
     * @throws SQLException
     */
    public List<Day> selectSevenDay(long themeId, DateTime startDateTime, DateTime endDateTime) throws SQLException {
        // Both ends are normalized the same way as the stored Day dates and are included through
        // ge and le, so rows stored on either end date match.
        startDateTime = DateUtils.get12DateTime(startDateTime);
        endDateTime = DateUtils.get12DateTime(endDateTime);
        return getDayDao().queryBuilder().where().
                eq("theme_id", themeId).and().
                ge("create_datetime", startDateTime.toDate()).and().
                le("create_datetime", endDateTime.toDate()).query();
    }

    public List<Day> selectAllDay(long themeId) throws SQLException {
        // Newest date first.
        return getDayDao().queryBuilder().orderBy("create_datetime", false).where().eq("theme_id", themeId).query();
    }

    /**
     * 테마와, 시작 기준 시간값을 가지고 오늘의 날자 Day 객체를 가져온다.
     * @param themeId
     * @param startTime
     * @return
     * @throws SQLException
     */
    public Day selectLastDay(long themeId, int startTime) throws SQLException{
        // Makes sure the theme has at least one Day, then returns the one with the latest
        // create_datetime, which need not be today's.
        if (getDayDao().queryBuilder().where().eq("theme_id", themeId).countOf() == 0) {
            insertDay(themeId, startTime);
        }

        return getDayDao().queryBuilder().orderBy("create_datetime", false).limit(1L).
                where().eq("theme_id", themeId).query().get(0);
    }

    /**
     * 테마ID를 가지고 시작 기준 명수를 토대로 Day 객체를 생성한 후 .
     * @param themeId
     * @param startTime
     * @return
     * @throws SQLException
     */
    public long insertDay(long themeId, int startTime) throws SQLException{
        DateTime now = new DateTime();
        // With startTime 4, a call at 02:30 files the Day under the previous date, and a call at
        // 04:00 or later uses today.
        if (now.getHourOfDay() < startTime) {
            now = now.minusDays(1);
        }
        now = DateUtils.get12DateTime(now);
        Day day = new Day();
        day.setCreateDatetime(now.toDate());
        day.setUpdateDatetime(now.toDate());
        day.setThemeId(themeId);
        return insertDay(day);
    }

    /**
     * Day객체를 생성한다.
     * @param day
     * @return
     * @throws SQLException
     */
    public long insertDay(Day day) throws SQLException{
        getDayDao().create(day);
        return getDayDao().extractId(day);
    }

    /**
     * Records객체를 생성하고 . id를 가져온다.
     * @param records
     * @return
     * @throws SQLException
     */
    public long insertRecords(Records records) throws SQLException{
        // The record is created before the Day total is raised by its time, keeping Day.time equal
        // to the sum of its records.
        getRecordsDao().create(records);
        Day day = this.selectDay(records.getDayId());
        day.setTime(day.getTime() + records.getTime());
        getDayDao().update(day);

        return getRecordsDao().extractId(records);
    }

    /**
     * Records 객체를 생성하고 id를 가져온다.
     * @param records
     * @return
     * @throws SQLException
     */
    public long insertRecordsByImport(Records records) throws SQLException{
        // Unlike insertRecords, this leaves the Day's time unchanged.
        getRecordsDao().create(records);
        return getRecordsDao().extractId(records);
    }

    /**
     * theme객체를 업데이트하고 , id를 가져온다.
     * @param theme
     * @return
     * @throws SQLException
     */
    public long updateTheme(Theme theme) throws SQLException{
        // Only the update timestamp is set here; the rest of the theme is written as given.
        theme.setUpdateDatetime(new Date());
        getThemeDao().update(theme);
        return getThemeDao().extractId(theme);
    }

    /**
     * Records객체를 업데이트하고, id를 가져온다.
     * @param records
     * @return
     * @throws SQLException
     */
    public long updateRecords(Records records) throws SQLException{
        records.setUpdateDatetime(new Date());
        getRecordsDao().update(records);
        return getRecordsDao().extractId(records);
    }

    /**
     * Records를 새 Day로 옮기고 두 Day의 시간을 갱신한 후, id를 가지고 온다.
     * @param records
     * @param day
     * @return
     * @throws SQLException
     */
    public long updateRecords(Records records, Day day) throws  SQLException{
        // 연산해서 집어넣는다.
        day.setTime(day.getTime() + records.getTime());
        getDayDao().update(day);

        // records.getDayId() still names the old day at this point, so this lookup must come
        // before setDayId below. If both are the same row, the reload already includes the added
        // amount and the subtraction cancels it.
        Day oldDay = selectDay(records.getDayId());
        oldDay.setTime(oldDay.getTime() - records.getTime());
        getDayDao().update(oldDay);
        records.setDayId(day.getId());

        // Writes the new day id and stamps the update time.
        return updateRecords(records);
    }
    public long updateDay(Day day) throws SQLException{
        day.setUpdateDatetime(new Date());
        getDayDao().update(day);
        return getDayDao().extractId(day);
    }

    /**
     * Records 객채를 시작 시간대를 기반으로 가져온다. (날짜 미적용)
     * @param ascending
     * @return
     * @throws SQLException
     */
    public List<Records> selectRecords(boolean ascending) throws SQLException{
        return getRecordsDao().queryBuilder().orderBy("start_datetime",
                ascending).query();
    }

    /**
     * dayid 기반으로 시작 시간대를 우선순위로한 Records객체 리스트를 가져온다.
     * @param dayId
     * @return
     * @throws SQLException
     */
    public List<Records> selectRecords(long dayId) throws SQLException {
        return selectRecords(dayId, false);
    }

    /**
     * dayid 기반으로 시작 시간대를 우선순위로한 Records객체 리스트를 가져온다.
     * @param dayId
     * @param ascending
     * @return
     * @throws SQLException
     */
    public List<Records> selectRecords(long dayId, boolean ascending) throws SQLException{
        return getRecordsDao().queryBuilder().orderBy("start_datetime",
                ascending).where().eq("day_id", dayId).query();
    }

    /**
     * Day객체 기반으로 record 갯수를 확인한다.
     * @param dayId
     * @return
     * @throws SQLException
     */
    public long countFocusTime(long dayId) throws SQLException {
        // Counts the day's records, not their time.
        return getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf();
    }

    /**
     * 전체 Records 개수를 센다.
     * @return
     * @throws SQLException
     */
    public long countAllRecords() throws SQLException {
        return getRecordsDao().countOf();
    }

    /**
     * DayID 기반으로 날짜 집중 합계치를 구한다.
     * @param dayId
     * @return
     * @throws SQLException
     */
    public long totalFocusTime(long dayId) throws SQLException {
        List<Records> recordsList = selectRecords(dayId);
        long time = 0;

        if (recordsList == null) return time;

        for (Records records: recordsList) {
            // Sums the time values of the records listed for that day.
            time += records.getTime();
        }
        return time;
    }

    /**
     * Day id에 해당하는 날자의 집중횟수
     * @param dayId
     * @return
     * @throws SQLException
     */
    public long totalFocusCount(long dayId) throws SQLException {
        List<Records> recordsList = selectRecords(dayId);
        if (recordsList == null) return 0;

        return recordsList.size();
    }

    /**
     * 테마id 기반 Day example object 오늘 날짜 정보를 불러온다.
     * @param themeId
     * @param startHour
     * @return
     * @throws SQLException
     */
    public Day todayDay(long themeId, int startHour) throws SQLException {
        // With startHour 5 and a call at 01:00, this returns yesterday's Day for the theme,
        // created first if missing by selectDay(themeId, date).
        DateTime baseTime = DateUtils.get12DateTime(new DateTime());

        DateTime now = DateTime.now();

        //00:00 < now < startHour:00 인 경우 전날 데이터를 가져온다.
        if (now.getHourOfDay() < startHour) {
            baseTime = baseTime.minusDays(1);
        }
        return selectDay(themeId, baseTime.toDate());
    }

    public List<Day> todayDay(int startHour) throws SQLException {
        DateTime baseTime = DateUtils.get12DateTime(new DateTime());

        DateTime now = DateTime.now();

        //00:00 < now < startHour:00 인 경우 전날 데이터를 가져온다.
        if (now.getHourOfDay() < startHour) {
            baseTime = baseTime.minusDays(1);
        }

        // Returns every theme's Day for that date and creates none.
        return selectDay(baseTime.toDate());
    }

    public List<Day> yesterDayDay(int startHour) throws SQLException {
        DateTime baseTime = DateUtils.get12DateTime(new DateTime());
        baseTime = baseTime.minusDays(1);

        DateTime now = DateTime.now();

        // The start-hour shift adds to the fixed one-day step, so a call before the start hour
        // looks two dates back.
        if (now.getHourOfDay() < startHour) {
            baseTime = baseTime.minusDays(1);
        }

        return selectDay(baseTime.toDate());
    }

    public List<Day> twoDayAgoDay(int startHour) throws SQLException {
        DateTime baseTime = DateUtils.get12DateTime(new DateTime());
        baseTime = baseTime.minusDays(2);

        DateTime now = DateTime.now();

        if (now.getHourOfDay() < startHour) {
            baseTime = baseTime.minusDays(1);
        }

        return selectDay(baseTime.toDate());
    }

    /**
     * 테마ID 기반으로 테마정보를 삭제한다.
     * @param themeId
     * @return
     * @throws SQLException
     */
    public boolean deleteTheme(long themeId) throws SQLException {
        // True only when a row was removed; the theme's Day and Records rows are left as they are.
        return getThemeDao().deleteById(themeId) > 0;
    }

    public boolean deleteDay(long dayId) throws SQLException{
        return getDayDao().deleteById(dayId) > 0;
    }

    /**
     * records Object 기반으로 records 정보를 삭제한다.
     * @param records
     * @return
     * @throws SQLException
     */
    public boolean deleteRecords(Records records) throws SQLException{
        Day day = selectDay(records.getDayId());
        // Subtracts before deleting so that Day.time still matches the records that remain.
        day.setTime(day.getTime() - records.getTime());
        getDayDao().update(day);
        return getRecordsDao().deleteById(records.getId()) > 0;
    }

    /**
     * records id 기반으로 records 정보롤 삭제한다.
     * @param recordId
     * @return
     * @throws SQLException
     */
    public boolean deleteRecords(long recordId) throws SQLException{
        // Loads the full record because the overload needs its day id and its time.
        Records oldRecord = getRecordsDao().queryForId(recordId);
        return deleteRecords(oldRecord);
    }

    /**
     * 날자 id 기반으로 리스트 정보를 삭제한다.
     * @param dayId
     * @return
     * @throws SQLException
     */
    public boolean deleteRecordsByDay(long dayId) throws SQLException{
        List<Records> recordsList = selectRecords(dayId);
        // Each record goes through deleteRecords, so the Day total drops by each one; the method
        // returns true however many rows there were.
        for (Records records: recordsList) {
            deleteRecords(records);
        }
        return true;
    }


    public Records selectFirstRecords(long dayId) throws SQLException{
        // Counting first returns null for an empty day instead of reading from an empty result.
        long count = getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf();
        if (count <= 0) return null;

        return getRecordsDao().queryBuilder().orderBy("start_datetime",
                true).limit(1L).where().eq("day_id", dayId).query().get(0);
    }

    public Records selectLastRecords(long dayId) throws SQLException {
        long count = getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf();
        if (count <= 0) return null;

        return getRecordsDao().queryBuilder().orderBy("start_datetime",
                false).limit(1L).where().eq("day_id", dayId).query().get(0);
    }

    public Day daySummary(DateTime dateTime, int dayStartTime) throws SQLException {

        // The window runs from dayStartTime on the logical date to the same hour on the next date,
        // both ends included. With dayStartTime 5, 03:00 on the 10th gives 05:00 on the 9th to
        // 05:00 on the 10th, and 06:00 on the 10th gives the 10th to the 11th.
        DateTime baseTime = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dayStartTime, 0);

        Date lastDay;
        Date today;

        if (dateTime.getHourOfDay() >= dayStartTime) {
            lastDay = baseTime.plusDays(1).toDate();
            today = baseTime.toDate();
        }else{
            lastDay = baseTime.toDate();
            today = baseTime.minusDays(1).toDate();
        }

        List<Records> records = getRecordsDao().queryBuilder().orderBy("start_datetime",
                true).where().ge("start_datetime", today).and().
                le("start_datetime", lastDay).query();

        // The summary Day is built in memory and never saved; with no records it keeps its
        // defaults and a count of 0.
        Day summaryDay = new Day();
        if (records == null) return summaryDay;

        for (Records aRecord: records) {
            Date end = aRecord.getEndDatetime();
            // Records are sorted by start, so the first one sets the earliest start, and the end
            // is then moved to the latest end seen.
            if (summaryDay.getStartDatetime() == null) {
                summaryDay.setStartDatetime(aRecord.getStartDatetime());
                summaryDay.setEndDatetime(end);
            }

            if (summaryDay.getEndDatetime().getTime() < end.getTime()) {
                summaryDay.setEndDatetime(end);
            }

            summaryDay.setTime(summaryDay.getTime() + aRecord.getTime());

            // Max Time Setter
            if (summaryDay.getMaxTime() < aRecord.getTime())
                summaryDay.setMaxTime(aRecord.getTime());
        }

        summaryDay.setCount(records.size());
        return summaryDay;
    }

    public Day todaySummary(int dayStartTime) throws SQLException{
        return daySummary(new DateTime(), dayStartTime);
    }

    public Day yesterdaySummary(int dayStartTime) throws SQLException{
        return daySummary(new DateTime().minusDays(1), dayStartTime);
    }

    public Day twoDaysAgoSummary(int dayStartTime) throws SQLException{
        return daySummary(new DateTime().minusDays(2), dayStartTime);
    }

    /**
     * Table에 기록된 모든것을 삭제한다.
     * @throws SQLException
     */
    public void deleteAllData() throws SQLException {
        // Clears Records first, then Day, then Theme.
        TableUtils.clearTable(getConnectionSource(), Records.class);
        TableUtils.clearTable(getConnectionSource(), Day.class);
        TableUtils.clearTable(getConnectionSource(), Theme.class);
    }

    /**
     * Records 테이블의 데이터를 삭제한다.
     * @throws SQLException
     */
    public void deleteRecords() throws  SQLException {
        // Clears Records and Day but keeps the themes.
        TableUtils.clearTable(getConnectionSource(), Records.class);
        TableUtils.clearTable(getConnectionSource(), Day.class);
    }


    public long yesterday() throws SQLException {
        DateTime time = DateTime.now();
        time = DateUtils.get12DateTime(time).minusDays(1);

        // Gives the largest single-date total from yesterday up to, but not including, today.
        return getMaxTime(time);
    }

    public long best7Days() throws SQLException {
        DateTime time = DateTime.now();
        time = DateUtils.get12DateTime(time).minusDays(7);
        return getMaxTime(time);
    }

    public long best30Days() throws SQLException {
        DateTime time = DateTime.now();
        time = DateUtils.get12DateTime(time).minusDays(30);
        return getMaxTime(time);
    }

    public long bestDays() throws SQLException {
        // Adds up the time of every theme's Day rows that share one create_datetime and returns
        // the largest of these sums, or 0 when there are no days.
        GenericRawResults results = getDayDao().queryRaw("select sum(time) as time from day group by create_datetime order by time desc",
                new RawRowMapper<Long>() {
                    @Override
                    public Long mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        return Long.parseLong(resultColumns[0]);
                    }
                });

        List bestList = results.getResults();
        if (bestList.size() > 0) {
            return (Long) bestList.get(0);
        }
        return 0;
    }

    public long getMaxTime(DateTime time) throws SQLException {
        DateTime today = DateTime.now();
        today = DateUtils.get12DateTime(today);

        // The bounds are written as text in yyyy-MM-dd hh:mm form and compared against
        // create_datetime; the lower bound is included and today is excluded.
        String tmpPastTime = time.toString("yyyy-MM-dd hh:mm");
        String tmpQueryTime= today.toString("yyyy-MM-dd hh:mm");

        String query = "select sum(time) as time from day where create_datetime >= '"
                + tmpPastTime + "' and create_datetime < '" + tmpQueryTime + "' group by create_datetime order by time desc";

        GenericRawResults results = getDayDao().queryRaw(query,
                new RawRowMapper<Long>() {
                    @Override
                    public Long mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        return Long.parseLong(resultColumns[0]);
                    }
                });

        List bestList = results.getResults();
        if (bestList.size() > 0) {
            return (Long) bestList.get(0);
        }

        return 0;
    }

}
