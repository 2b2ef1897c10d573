/*
 * Robolectric tests of backup, restore and unlink. setUp seeds records on the first two default
 * themes, taps the settings backup/restore entry and builds CloudSelectActivity from the started
 * intent. The tests then tap its rows: 0 backs up, 1 restores, 2 unlinks. They build each started
 * screen themselves and pass results back by hand with receiveResult. Setting drive.standin.dir
 * makes backups plain files under a temporary folder, which backups() lists. snapshot() turns all
 * themes, days and records into text so data can be compared before and after.
 */
package com.dalvedor.focustimerpro.cloudingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.JsonUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.MainActivity;
import com.dalvedor.focustimerpro.view.setting.SettingActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup to the Drive stand-in, restore replacing all data, unlink; a bad backup imports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    Application app;
    DatabaseUtils db;
    SettingActivity settings;
    CloudSelectActivity cloud;
    ShadowActivity.IntentForResult cloudRequest;
    Intent request;
    GoogleDriveRestoreActivity restoreScreen;

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, and cleared in tearDown so each test gets its own
        // folder.
        System.setProperty("drive.standin.dir", drive.getRoot().getPath());
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseUtils(app);
        List<Theme> themes = db.selectThemeList();
        DateTime date = new DateTime(2024, 3, 5, 12, 0);
        // Two records land on the first theme's day and one on the second theme's next day, so
        // both themes and two days are covered.
        record(themes.get(0), date, date.withTime(9, 0, 0, 0), 1500, 2, 40, "first");
        record(themes.get(0), date, date.withTime(14, 30, 5, 0), 700, 0, 0, null);
        record(themes.get(1), date.plusDays(1), date.plusDays(1).withTime(20, 0, 0, 0), 3600, 1, 10, "late");

        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_backup_restore).performClick();
        cloudRequest = shadowOf(settings).getNextStartedActivityForResult();
        cloud = Robolectric.buildActivity(CloudSelectActivity.class, cloudRequest.intent).setup().get();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("drive.standin.dir");
    }

    private void record(Theme theme, DateTime day, DateTime start, long time, int pauseCount, long pauseTime, String memo) throws Exception {
        Records records = new Records();
        // selectDay supplies the theme's day row for that date. Creation and end time are both
        // start plus the duration, so 09:00 with 1500 s ends at 09:25.
        records.setDayId(db.selectDay(theme.getId(), day).getId());
        records.setCreateDatetime(start.plusSeconds((int) time).toDate());
        records.setStartDatetime(start.toDate());
        records.setEndDatetime(start.plusSeconds((int) time).toDate());
        records.setTime(time);
        records.setPauseCount(pauseCount);
        records.setPauseTime(pauseTime);
        records.setMemo(memo);
        db.insertRecords(records);
    }

    /** Every theme, day and record as the user's data, without generated ids. */
    private String snapshot() {
        StringBuilder out = new StringBuilder();
        for (Theme t : db.selectThemeList()) {
            out.append(t.getName()).append(t.getColorCode()).append(t.getDisplayOrder()).append(t.getGoalTime())
                    .append(t.getWallpaper()).append(t.getWallpaperType()).append('\n');
            for (Day d : db.selectDayList(t.getId())) {
                out.append(' ').append(d.getCreateDatetime()).append(' ').append(d.getTime()).append('\n');
                for (Records r : db.selectRecordsByDay(d.getId())) {
                    out.append("  ").append(r.getCreateDatetime()).append(r.getStartDatetime()).append(r.getEndDatetime())
                            .append(' ').append(r.getTime()).append(' ').append(r.getPauseCount()).append(' ')
                            .append(r.getPauseTime()).append(' ').append(r.getMemo()).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** Taps a row of the cloud screen and starts the screen it opens. */
    private <T extends Activity> T open(Class<T> type, int row) {
        shadowOf((ListView) cloud.findViewById(R.id.settings_detail_list)).performItemClick(row);
        // The request is kept in a field so that a result can later be replayed to cloud with
        // receiveResult.
        request = shadowOf(cloud).getNextStartedActivityForResult().intent;
        T screen = Robolectric.buildActivity(type, request).setup().get();
        TestSupport.idle();
        return screen;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 polls 50 ms apart, about five seconds, with the looper idled each time. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertTrue(condition.call());
    }

    private File[] backups() {
        // listFiles returns null while the folder does not exist, which the export test relies on.
        // Names starting with a dot are left out.
        return new File(drive.getRoot(), "focustimer-backup").listFiles(f -> !f.getName().startsWith("."));
    }

    private void restoreFirst() {
        GoogleDriveRestoreActivity restore = open(GoogleDriveRestoreActivity.class, 1);
        ListView list = restore.findViewById(R.id.settings_detail_list);
        // The restore list shows one entry per backup file, and the first entry is tapped.
        assertEquals(backups().length, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        restoreScreen = restore;
    }

    @Test
    public void backupThenRestoreReplacesAllDataThenUnlink() throws Exception {
        assertEquals(3, ((ListView) cloud.findViewById(R.id.settings_detail_list)).getAdapter().getCount());
        String before = snapshot();
        // Saved before the backup and changed to 0 afterwards, so a restore must bring back 2.
        SessionUtils.putInt(app, "STANDARD_TIME", 2);

        final GoogleDriveBackupActivity backup = open(GoogleDriveBackupActivity.class, 0);
        // The screen shows the three themes and the three seeded records that will be exported.
        assertEquals("3", ((TextView) backup.findViewById(R.id.backupThemeView)).getText().toString());
        assertEquals("3", ((TextView) backup.findViewById(R.id.backupRecordsView)).getText().toString());
        backup.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> shadowOf(backup).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, backups().length);
        // The backup file is Base64-encoded JSON that maps onto DataForm.
        DataForm form = JsonUtils.jsonToObject(new String(Base64.decode(Files.readAllBytes(backups()[0].toPath()), Base64.DEFAULT)), DataForm.class);
        assertEquals(3, form.getThemes().size());

        // change the data after the backup
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        db.deleteTheme(db.selectThemeList().get(1).getId());
        record(db.selectThemeList().get(0), new DateTime(2024, 3, 5, 12, 0), new DateTime(2024, 3, 5, 18, 0), 99, 0, 0, "new");
        assertNotEquals(before, snapshot());

        // With the tutorial marked done, MainActivity opens no TutorialDialog.
        SessionUtils.putBoolean(app, "TUTORIAL_CHECKED", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_setting_button).performClick();
        // Kept so the settings result can be replayed to MainActivity as REQUEST_SETTING.
        Intent toSettings = shadowOf(main.get()).getNextStartedActivityForResult().intent;

        restoreFirst();
        waitFor(() -> shadowOf(restoreScreen).getResultCode() == Activity.RESULT_OK);
        // The restore replaces the changed data with the backup exactly, and restores the saved
        // setting too.
        assertEquals(before, snapshot());
        assertEquals(2, SessionUtils.getInt(app, "STANDARD_TIME", -1));

        shadowOf(cloud).receiveResult(request, shadowOf(restoreScreen).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
        shadowOf(settings).receiveResult(cloudRequest.intent, Activity.RESULT_OK, null);
        // CloudSelectActivity passes OK on, and SettingActivity turns it into MAIN_REFRESH. In
        // MainActivity that means recreate.
        assertTrue(settings.getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
        // the main screen comes back with the restored themes
        shadowOf(main.get()).receiveResult(toSettings, Activity.RESULT_OK, settings.getResultIntent());
        TestSupport.idle();
        // Four dots: the chart panel plus the three restored themes.
        assertEquals(4, ((LinearLayout) main.get().findViewById(R.id.main_points)).getChildCount());
        assertEquals("Reading", ((TextView) TestSupport.findVisible(main.get().getWindow().getDecorView(), R.id.themeName)).getText().toString());
        main.destroy();

        // Row 2 unlinks, which drops the list from three rows to two.
        shadowOf((ListView) cloud.findViewById(R.id.settings_detail_list)).performItemClick(2);
        assertEquals(2, ((ListView) cloud.findViewById(R.id.settings_detail_list)).getAdapter().getCount());
    }

    @Test
    public void aFailedBackupStepEndsTheLoadingAndABackupLeftDuringExportGoesOnOnReturn() throws Exception {
        // A plain file with the backup folder's name stops that folder from being made, so the
        // backup step fails. The test expects the failure toast and a closed loading dialog.
        File blocker = drive.newFile("focustimer-backup");
        open(GoogleDriveBackupActivity.class, 0).findViewById(R.id.confirmButton).performClick();
        waitFor(() -> app.getString(R.string.failure_backup).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        blocker.delete();

        shadowOf((ListView) cloud.findViewById(R.id.settings_detail_list)).performItemClick(0);
        ActivityController<GoogleDriveBackupActivity> backup = Robolectric.buildActivity(GoogleDriveBackupActivity.class,
                shadowOf(cloud).getNextStartedActivityForResult().intent).setup();
        TestSupport.idle();
        backup.get().findViewById(R.id.confirmButton).performClick();
        // Paused right after confirm. Once exportJson is set, a further 200 ms with the looper
        // idled still writes no file (backups() is null). Only after resume does the backup finish
        // with OK and one file.
        backup.pause();
        waitFor(() -> backup.get().exportJson != null);
        Thread.sleep(200);
        TestSupport.idle();
        assertEquals(null, backups());
        backup.resume();
        waitFor(() -> shadowOf(backup.get()).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, backups().length);
    }

    @Test
    public void invalidBackupImportsNothing() throws Exception {
        String before = snapshot();
        File folder = drive.newFolder("focustimer-backup");
        // Parses as a backup, but its one record has nothing except focusTime.
        String broken = "{\"resetTime\":0,\"themes\":[{\"title\":\"X\",\"color\":0,\"displayOrder\":0,\"weeklyGoalTime\":0,"
                + "\"createAt\":1700000000,\"days\":[{\"createAt\":1700000000,\"records\":[{\"focusTime\":5}]}]}]}";
        // The three cases are text that is not Base64, an empty JSON object, and the partial theme
        // above.
        String[] contents = {"not a backup!", Base64.encodeToString("{}".getBytes(), Base64.DEFAULT), Base64.encodeToString(broken.getBytes(), Base64.DEFAULT)};
        for (String content : contents) {
            for (File old : backups()) {
                old.delete();
            }
            // Each case runs alone: older files are deleted, so the restore list holds only this
            // file.
            Files.write(new File(folder, "bad.RNW").toPath(), content.getBytes());
            ShadowToast.reset();
            restoreFirst();
            waitFor(() -> app.getString(R.string.failure_restore).equals(ShadowToast.getTextOfLatestToast()));
            assertNotEquals(Activity.RESULT_OK, shadowOf(restoreScreen).getResultCode());
            // Whatever the case, the data must be unchanged and the screen must not return OK.
            assertEquals(content, before, snapshot());
        }
    }

    @Test
    public void importDataSetsDayTotalsFromFocusTimeOrFromRecords() {
        // The first day has focusTime 100 and one record of 60. The second has no focusTime and
        // records of 30 and 40.
        String json = "{\"resetTime\":0,\"themes\":[{\"title\":\"T\",\"color\":3,\"displayOrder\":0,\"weeklyGoalTime\":600,"
                + "\"createAt\":1700000000,\"days\":["
                + "{\"createAt\":1700000000,\"focusTime\":100,\"records\":[" + rec(60) + "]},"
                + "{\"createAt\":1700086400,\"records\":[" + rec(30) + "," + rec(40) + "]}]}]}";
        assertTrue(db.importData(JsonUtils.jsonToObject(json, DataForm.class)));
        List<Theme> themes = db.selectThemeList();
        assertEquals(1, themes.size());
        List<Day> days = db.selectDayList(themes.get(0).getId());
        // The day with no focusTime is summed from its records (30 + 40 = 70). The day with
        // focusTime 100 keeps 100, not its record's 60. The list order puts the summed day first.
        assertEquals(70, days.get(0).getTime());
        assertEquals(100, days.get(1).getTime());
        // resetTime 0 is saved as STANDARD_TIME 0, and 4 becomes 1 in the second import.
        assertEquals(0, SessionUtils.getInt(app, "STANDARD_TIME", -1));

        assertTrue(db.importData(JsonUtils.jsonToObject(json.replace("\"resetTime\":0", "\"resetTime\":4"), DataForm.class)));
        assertEquals(1, SessionUtils.getInt(app, "STANDARD_TIME", -1));
    }

    private static String rec(int seconds) {
        // Each record starts at the same instant and ends that many seconds later, with focusTime
        // equal to the span.
        return "{\"createAt\":1700000000,\"startAt\":1700000000,\"endAt\":" + (1700000000 + seconds)
                + ",\"focusTime\":" + seconds + ",\"pauseCount\":0,\"pauseTime\":0,\"memo\":\"\"}";
    }
}
