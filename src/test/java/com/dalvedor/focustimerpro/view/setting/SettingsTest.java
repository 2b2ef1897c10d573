/*
 * Drives SettingActivity under Robolectric: a tap on a settings row starts SettingDetailActivity
 * for a result, the test builds that screen from the captured intent, taps a list position and
 * hands the result back with receiveResult. choose wraps that round trip and keeps the request in
 * a field for screens that must be finished by hand. Assertions then read the stored session value
 * and the row's label. Work that completes later, such as moving records, a language switch or
 * dummy data, is awaited with waitFor, which polls and idles the looper.
 */
package com.dalvedor.focustimerpro.view.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.MainActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every settings row opens its choice and stores it; reset hour, language, history reset,
 * contact mail, about/licence, developer mode and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    SettingActivity settings;
    /**
     * request holds the intent of the latest detail screen started by choose, so a test can pass
     * that screen's result back later.
     */
    Intent request;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void open() {
        // Each call builds a fresh settings screen, so its labels reflect session values stored
        // before the call.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void returnResult(Activity from, Intent request, Activity detail) {
        // Hands the detail screen's result code and intent to the screen that started it, then
        // idles so work posted by the result handler runs.
        shadowOf(from).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestSupport.idle();
    }

    /** Opens the row's detail, taps the choice at position and passes the result back. */
    private SettingDetailActivity choose(int rowId, int position) {
        settings.findViewById(rowId).performClick();
        request = shadowOf(settings).getNextStartedActivityForResult().intent;
        SettingDetailActivity detail = Robolectric.buildActivity(SettingDetailActivity.class, request).setup().get();
        tap(detail, position);
        // Only a finished detail screen has a result to hand back; a screen that stays open, such
        // as the LED page, is returned unfinished for the test to close.
        if (detail.isFinishing()) {
            returnResult(settings, request, detail);
        }
        return detail;
    }

    private static void tap(Activity detail, int position) {
        shadowOf((ListView) detail.findViewById(R.id.settings_detail_list)).performItemClick(position);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 400 × 50 ms = 20 s, idling between checks, then asserts the condition so a
        // timeout fails the test.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertTrue(condition.call());
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void choiceRowsStoreTheTappedChoice() {
        // the remaining-time hour moves up by 2 once, from an index stored before; unset is 22:00
        open();
        assertEquals("22:00", text(R.id.settings_remaining_time));
        SessionUtils.putInt(app, "REMAINING_TIME", 1);
        // Removing the migration marker makes the next open shift the stored index 1 up by 2; the
        // second open must not shift it again, so 23:00 shows only if the move happened once.
        SessionUtils.remove(app, "REMAINING_TIME_MIGRATION");
        open();
        open();
        assertEquals("23:00", text(R.id.settings_remaining_time));
        // Each entry is the row's layout id, its label id and the list position to tap; keys holds
        // the session key at the same index.
        int[][] rows = {
                {R.id.layout_settings_weekday, R.id.settings_weekday, 1},
                {R.id.layout_settings_notification, R.id.settings_notification, 2},
                {R.id.layout_settings_focus_alarm, R.id.settings_focus_alarm, 1},
                {R.id.layout_settings_break_alarm, R.id.settings_break_alarm, 1},
                {R.id.layout_settings_remaining_time, R.id.settings_remaining_time, 4},
                {R.id.layout_settings_resuming, R.id.settings_resuming, 2},
                {R.id.layout_settings_focusing_dim, R.id.settings_focusing_dim, 0}};
        String[] keys = {"START_DATE_OF_WEEK", "NOTIFICATION", "FOCUS_ALARM", "BREAK_ALARM",
                "REMAINING_TIME", "RESUMING_CONDITION", "FOCUSING_DIM"};
        for (int i = 0; i < rows.length; i++) {
            String before = text(rows[i][1]);
            choose(rows[i][0], rows[i][2]);
            // The stored int must equal the tapped position, and the label must differ from what
            // it showed before.
            assertEquals(keys[i], rows[i][2], SessionUtils.getInt(app, keys[i], -1));
            assertNotEquals(keys[i], before, text(rows[i][1]));
        }

        // screen capture: its first entry opens a nested choice stored as SCREEN_CAPTURE
        SettingDetailActivity capture = choose(R.id.layout_settings_screen_capture, 0);
        Intent nested = shadowOf(capture).getNextStartedActivityForResult().intent;
        SettingDetailActivity today = Robolectric.buildActivity(SettingDetailActivity.class, nested).setup().get();
        tap(today, 2);
        returnResult(capture, nested, today);
        assertEquals(2, SessionUtils.getInt(app, "SCREEN_CAPTURE", -1));
    }

    @Test
    public void permissionRowsStoreOnlyWhenGranted() {
        open();
        // LED notification needs the camera
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With the camera denied, position 3 is refused with a toast and 3 is never stored.
        choose(R.id.layout_settings_notification, 3);
        assertEquals(app.getString(R.string.cant_led_notification), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SessionUtils.getInt(app, "NOTIFICATION", 1));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the LED page stays open for its flash time; back returns the choice
        SettingDetailActivity led = choose(R.id.layout_settings_notification, 3);
        assertFalse(led.isFinishing());
        assertEquals(View.VISIBLE, led.findViewById(R.id.layout_settings_led_time).getVisibility());
        // Back is sent to the still-open LED page, which is then finished by hand so its result
        // can be returned.
        led.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        led.finish();
        returnResult(settings, request, led);
        assertEquals(3, SessionUtils.getInt(app, "NOTIFICATION", 1));
        assertEquals(app.getString(R.string.setg_alarm_led), text(R.id.settings_notification));

        // hard focusing needs the phone state, then notification access
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without the phone state permission the hard-focus choice is refused with a toast and
        // HARD_FOCUSING stays 0.
        choose(R.id.layout_settings_hard_focusing, 1);
        assertEquals(app.getString(R.string.cant_hard_focusing), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SessionUtils.getInt(app, "HARD_FOCUSING", 0));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        choose(R.id.layout_settings_hard_focusing, 1);
        // With the permission granted, notification listener access is requested through the
        // system settings screen.
        Intent access = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.getAction());
        // The listener is written into enabled_notification_listeners before the result comes
        // back; although the result is RESULT_CANCELED, 1 is stored, so the check follows this
        // setting rather than the result code.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.dalvedor.focustimerpro/com.dalvedor.focustimerpro.service.NotificationService");
        shadowOf(settings).receiveResult(access, Activity.RESULT_CANCELED, null);
        assertEquals(1, SessionUtils.getInt(app, "HARD_FOCUSING", 0));
        assertEquals(app.getString(R.string.setg_on_state), text(R.id.settings_hard_focusing));
    }

    @Test
    public void resetHourMovesEarlyRecordsToThePreviousDayAndBack() throws Exception {
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        final DatabaseUtils db = new DatabaseUtils(app);
        long themeId = db.selectThemeList().get(0).getId();
        // A day ten days back and the day before it are fetched so the record's move can be
        // checked on both.
        DateTime date = DateUtils.get12DateTime(new DateTime().minusDays(10));
        final Day day = db.selectDay(themeId, date);
        final Day previous = db.selectDay(themeId, date.minusDays(1));
        Records early = new Records();
        early.setDayId(day.getId());
        // The 02:00 to 02:10 run, 600 s, belongs to its own date while the reset is at midnight.
        early.setStartDatetime(date.withTime(2, 0, 0, 0).toDate());
        early.setEndDatetime(date.withTime(2, 10, 0, 0).toDate());
        early.setTime(600);
        db.insertRecords(early);

        open();
        // Position 1 sets the reset to 04:00; a run at 02:00 then falls before that day's reset,
        // so it moves to the previous day with its 600 s total, and the screen asks the main
        // screen to refresh.
        choose(R.id.layout_settings_standard_time, 1);
        assertEquals(1, SessionUtils.getInt(app, "STANDARD_TIME", -1));
        assertEquals("04:00", text(R.id.settings_standard_time));
        // The move completes later, so it is awaited rather than checked at once.
        waitFor(() -> db.selectRecordsByDay(previous.getId()).size() == 1);
        assertEquals(0, db.selectRecordsByDay(day.getId()).size());
        assertEquals(600, db.selectDay(previous.getId()).getTime());
        assertEquals(0, db.selectDay(day.getId()).getTime());
        assertTrue(settings.getResultIntent().getBooleanExtra("MAIN_REFRESH", false));

        // back to a midnight reset: the record returns to its own date
        choose(R.id.layout_settings_standard_time, 0);
        // Back at position 0 the record and its 600 s return to the later day.
        waitFor(() -> db.selectRecordsByDay(day.getId()).size() == 1);
        assertEquals(600, db.selectDay(day.getId()).getTime());
        assertEquals(0, db.selectDay(previous.getId()).getTime());
    }

    @Test
    public void languageIsStoredAndScreenFinishesWithRefresh() throws Exception {
        // The tutorial flag is set once for all the main screens built below.
        SessionUtils.putBoolean(app, "TUTORIAL_CHECKED", true);
        // by index: device (en-US), Korean, English, Japanese, Chinese
        String[] vibration = {"Vibration", "진동", "Vibration", "バイブレーション", "振动"};
        String[] sinceBreak = {"Time since the last break", "마지막 휴식 이후 시간",
                "Time since the last break", "前回の休憩からの時間", "距上次休息的时间"};
        try {
            // Languages are visited out of index order and end on 2, English; the finally block
            // sets English again whatever happens.
            for (int language : new int[]{1, 3, 4, 0, 2}) {
                open();
                choose(R.id.layout_settings_language, language);
                assertEquals(language, SessionUtils.getInt(app, "LANGUAGE", -1));
                // Choosing a language finishes the settings screen after the switch, returning
                // RESULT_OK with MAIN_REFRESH.
                waitFor(() -> settings.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
                assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));

                // the screens built next, as after the main screen's refresh, speak the language
                open();
                assertEquals(vibration[language], text(R.id.settings_notification));
                assertEquals(settings.getString(R.string.setg_title_setting), settings.getSupportActionBar().getTitle());
                // A main screen built after the switch must show its popup text in the chosen
                // language; because main screens are built here, the finally block stops the
                // sensor thread.
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                TestSupport.idle();
                main.findViewById(R.id.main_timer_button).performClick();
                TextView popupText = ShadowDialog.getLatestDialog().findViewById(R.id.break_time_text);
                assertEquals(sinceBreak[language], popupText.getText().toString());
            }
        } finally {
            SensorControl.getInstance(null, app).stopSensorThread();
            ContextUtils.setLanguage(app, 2);
        }
    }

    @Test
    public void deleteAllHistoryAsksFirstThenLeavesNoRecords() throws Exception {
        DatabaseUtils db = new DatabaseUtils(app);
        Records records = new Records();
        records.setDayId(db.selectTodayDay(db.selectThemeList().get(0).getId()).getId());
        records.setStartDatetime(new DateTime().toDate());
        records.setEndDatetime(new DateTime().toDate());
        records.setTime(100);
        db.insertRecords(records);

        open();
        // Position 0 of the reset list asks for confirmation; the negative button keeps the single
        // record.
        SettingDetailActivity reset = choose(R.id.layout_settings_reset, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(1, db.countOfAllRecords());

        // Tapping again reopens the dialog; the positive button deletes every record and finishes
        // the reset screen.
        tap(reset, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0, db.countOfAllRecords());
        assertTrue(reset.isFinishing());
        returnResult(settings, request, reset);
        // The settings screen forwards MAIN_REFRESH after receiving the reset result.
        assertTrue(settings.getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
    }

    @Test
    public void contactAboutLicenceAndDeveloperRows() throws Exception {
        open();
        // Contact starts a chooser wrapping a plain-text send intent with at least one recipient.
        settings.findViewById(R.id.layout_settings_contact).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length > 0);

        settings.findViewById(R.id.layout_settings_about).performClick();
        Intent aboutIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        // The licence button opens LicenceActivity, which is built once to check it sets up.
        about.findViewById(R.id.licence).performClick();
        Intent licence = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenceActivity.class.getName(), licence.getComponent().getClassName());
        Robolectric.buildActivity(LicenceActivity.class, licence).setup();

        // Four taps on the version leave the about screen without a result and the developer rows
        // hidden; the fifth tap unlocks them, and the about screen's result makes settings show
        // them and store DEVELOPMENT_MODE.
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.version).performClick();
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
        assertEquals(View.GONE, settings.findViewById(R.id.development_layout).getVisibility());
        about.findViewById(R.id.version).performClick();
        about.finish();
        returnResult(settings, aboutIntent, about);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.development_layout).getVisibility());
        assertTrue(SessionUtils.getBoolean(app, "DEVELOPMENT_MODE", false));

        // sleep test: five measured gaps are toasted
        int toasts = ShadowToast.shownToastCount();
        // The time test toasts five measured gaps as plain numbers; the last must parse as a long
        // of at least 50.
        settings.findViewById(R.id.layout_settings_time_test).performClick();
        // toasts is captured by the lambda, so the wait ends once exactly five new toasts have
        // appeared.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 5);
        assertTrue(Long.parseLong(ShadowToast.getTextOfLatestToast()) >= 50);

        // dummy data fills the records and hands MAIN_REFRESH back
        DatabaseUtils db = new DatabaseUtils(app);
        // Dummy data inserts records and finishes the screen with MAIN_REFRESH; more than 90
        // records must exist once it is done.
        settings.findViewById(R.id.layout_settings_dummy_data).performClick();
        waitFor(() -> settings.isFinishing());
        assertTrue(db.countOfAllRecords() > 90);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
    }
}
