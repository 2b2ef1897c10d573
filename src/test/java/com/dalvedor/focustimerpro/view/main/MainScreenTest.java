/*
 * Exercises the main activity end to end under Robolectric: each test seeds the database or
 * session values, builds the activity through main(), then taps views and checks labels, started
 * intents and stored session values. Screens opened for a result are built from the captured
 * intent and their result is handed back with receiveResult, which is how theme deletion and the
 * goal screen reach the main screen. Because the pager keeps several theme pages with the same
 * view ids, shown picks the visible copy. The sensor thread is stopped after every test.
 */
package com.dalvedor.focustimerpro.view.main;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.history.HistoryActivity;
import com.dalvedor.focustimerpro.view.theme.ThemeDetailActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, the sub timer popup, the alarm popup and today's goal.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * app is set in start before each test; main holds the activity from the latest call to
     * main(), which shown depends on.
     */
    Application app;
    MainActivity main;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Written before any activity is built, so every test starts with the tutorial flag
        // already set.
        SessionUtils.putBoolean(app, "TUTORIAL_CHECKED", true);
    }

    @After
    public void stopSensor() {
        SensorControl.getInstance(null, app).stopSensorThread();
    }

    MainActivity main() {
        // Builds and sets up the activity, then idles so posted work settles before any assertion,
        // and keeps it in the main field.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    TextView shown(int id) {
        // Delegates to TestSupport.findVisible on the decor view, so it only works once main() has
        // set the main field.
        return (TextView) TestSupport.findVisible(main.getWindow().getDecorView(), id);
    }

    /**
     * The run ends now and starts the given seconds earlier, so its span matches the stored time,
     * and it goes on the theme's day for today.
     */
    static void addRecord(Application app, long themeId, long seconds) throws Exception {
        DatabaseUtils db = new DatabaseUtils(app);
        Day day = db.selectTodayDay(themeId);
        Records records = new Records();
        records.setDayId(day.getId());
        records.setTime(seconds);
        records.setStartDatetime(new Date(System.currentTimeMillis() - seconds * 1000));
        records.setEndDatetime(new Date());
        db.insertRecords(records);
    }

    @Test
    public void mainShowsChartThenOnePagePerThemeWithTodayAndWeek() throws Exception {
        long reading = new DatabaseUtils(app).selectThemeList().get(0).getId();
        // 3725 s is 1 h 2 m 5 s, shown as 1h 2m on both the today and the week label.
        addRecord(app, reading, 3725);
        main();
        // Four pages: the chart panel at 0 and one per seeded theme; the pager opens on page 1,
        // the first theme, and the matching page dot is selected.
        assertEquals(4, main.mViewPager.getAdapter().getCount());
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.main_points)).getChildCount());
        assertTrue(((LinearLayout) main.findViewById(R.id.main_points)).getChildAt(1).isSelected());
        assertEquals("Reading", shown(R.id.themeName).getText().toString());
        assertEquals("1h 2m", shown(R.id.recodingTime).getText().toString());
        assertEquals("1h 2m", shown(R.id.this_week_record_times).getText().toString());
        // No goal is stored in this test, so 2h 30m is what the page shows on its own.
        assertEquals("2h 30m", shown(R.id.goal_time).getText().toString());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_sub_pager)).getCurrentItem());
        assertEquals("Today", shown(R.id.what_date).getText().toString());
        // with paging off, the pager leaves a touch to the page
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // onTouchEvent returning false means the pager did not consume the touch; re-enabling
        // paging makes it consume the same event.
        main.mViewPager.setPagingDisabled();
        assertFalse(main.mViewPager.onTouchEvent(down));
        main.mViewPager.setPagingEnabled();
        assertTrue(main.mViewPager.onTouchEvent(down));

        shown(R.id.themeName).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(reading, detail.getLongExtra("THEME_ID", 0));
        // deleting the theme on its detail screen drops its page
        ThemeDetailActivity detailScreen = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        detailScreen.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 × 50 ms = 5 s, idling the looper each time, for the detail screen to
        // finish after the confirmed delete.
        for (int i = 0; i < 100 && !detailScreen.isFinishing(); i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        // Handing back the detail screen's result code and intent drops the deleted theme: three
        // pages remain and page 1 now shows Studying.
        shadowOf(main).receiveResult(detail, shadowOf(detailScreen).getResultCode(), shadowOf(detailScreen).getResultIntent());
        TestSupport.idle();
        assertEquals(3, main.mViewPager.getAdapter().getCount());
        assertEquals("Studying", shown(R.id.themeName).getText().toString());

        // the chart button of a page two away from the chart panel shows that theme there
        main.mViewPager.setCurrentItem(2, false);
        TestSupport.idle();
        // The history button starts HistoryActivity for a result before the chart button is tried
        // on the same page.
        TestSupport.findVisible(main.getWindow().getDecorView(), R.id.history_button).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TestSupport.findVisible(main.getWindow().getDecorView(), R.id.chart_button).performClick();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(main.mThemes.get(1).getName(), ((TextView) main.mLeftChartFragment.getView().findViewById(R.id.labelName)).getText().toString());

        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class).setup().get();
        // Setting up DummyActivity must start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(dummy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerPopupSwitchesWhatTheSubTimerShows() {
        // STANDARD_TIME 0 and a last focus 125 000 ms ago give 2m 5s since the break; the seconds
        // are matched loosely because time passes before the text is read.
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        SessionUtils.putLong(app, "LAST_FOCUS_TIME", System.currentTimeMillis() - 125000);
        SessionUtils.putInt(app, "REMAINING_TIME", 1); // stored before the index moved up by 2
        main();
        // the new-indicator dot shows until its button is tapped
        assertTrue(main.findViewById(R.id.niSetting).isShown());
        main.findViewById(R.id.main_setting_button).performClick();
        assertTrue(!main.findViewById(R.id.niSetting).isShown());
        TextView timer = main.findViewById(R.id.main_timer_button);
        assertTrue(timer.getText().toString().matches("2m \\d+s since the last break"));
        timer.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The stored index 1 has been moved up by 2, to 3, by the time the popup is open.
        assertEquals(3, SessionUtils.getInt(app, "REMAINING_TIME", -1));
        assertTrue(((TextView) popup.findViewById(R.id.breakTimeView)).getText().toString().matches("2m \\d+s since the last break"));
        // Tapping the remaining-time row stores MAIN_TIMER 1, switches the button to a
        // remaining-time text ending in left and closes the popup.
        popup.findViewById(R.id.layout_remaining_time).performClick();
        TestSupport.idle();
        assertEquals(1, SessionUtils.getInt(app, "MAIN_TIMER", 0));
        assertTrue(timer.getText().toString().endsWith(" left"));
        assertTrue(!popup.isShowing());

        // a last focus on an earlier day shows the popup's placeholder
        SessionUtils.putLong(app, "LAST_FOCUS_TIME", new DateTime().minusDays(1).withTime(21, 0, 0, 0).getMillis());
        // updateTimer is called directly so the new LAST_FOCUS_TIME is read without rebuilding the
        // activity.
        main.updateTimer(1);
        assertEquals("-", timer.getText().toString());
    }

    @Test
    public void alarmPopupCyclesCountsPerTabAndResets() {
        main();
        main.findViewById(R.id.main_alarm_button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        GridView grid = popup.findViewById(R.id.alarm_grid);
        // Item 0 on the first tab steps ALARM_NAME_5 through 1, 2, 3 and back to 0, so the count
        // wraps after 3.
        for (int expected : new int[]{1, 2, 3, 0, 1}) {
            grid.performItemClick(null, 0, 0);
            assertEquals(expected, SessionUtils.getInt(app, "ALARM_NAME_5", -1));
        }
        ((TabLayout) popup.findViewById(R.id.titleTabLayout)).getTabAt(1).select();
        grid = popup.findViewById(R.id.alarm_grid);
        // On the break tab item 1 toggles ALARM_BREAK_NAME_3 between 1 and 0; the third tap leaves
        // it at 1 so unregister has something to clear.
        grid.performItemClick(null, 1, 0);
        assertEquals(1, SessionUtils.getInt(app, "ALARM_BREAK_NAME_3", -1));
        grid.performItemClick(null, 1, 0);
        assertEquals(0, SessionUtils.getInt(app, "ALARM_BREAK_NAME_3", -1));
        grid.performItemClick(null, 1, 0);
        popup.findViewById(R.id.alarm_unregister).performClick();
        // Unregister resets only the break tab's value; ALARM_NAME_5 keeps the 1 it was left at.
        assertEquals(0, SessionUtils.getInt(app, "ALARM_BREAK_NAME_3", -1));
        assertEquals(1, SessionUtils.getInt(app, "ALARM_NAME_5", -1));
        popup.findViewById(R.id.close_button).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void todayGoalIsSetAndShownWithItsPercent() throws Exception {
        // 1800 s of Studying today, so a 1 h goal later reads 1800/3600 = 50%.
        addRecord(app, new DatabaseUtils(app).selectThemeList().get(1).getId(), 1800);
        main();
        main.findViewById(R.id.main_goal_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        TodayGoalActivity goal = Robolectric.buildActivity(TodayGoalActivity.class, intent).setup().get();
        // The goal screen is built from the intent the main screen started, and its time picker
        // dialog is driven by setting the hour and minute pickers directly.
        goal.findViewById(R.id.todayGoalTimeView).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.minutes)).setValue(0);
        picker.findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
        assertEquals("1h 0m", ((TextView) goal.findViewById(R.id.todayGoalTimeView)).getText().toString());
        goal.findViewById(R.id.confirmButton).performClick();
        // Confirming stores the goal in seconds: 1 h 0 m becomes 3600.
        assertEquals(3600, SessionUtils.getLong(app, "TODAY_GOAL_TIME", 0));
        // Only the result code is passed back, with a null intent; the main screen then shows the
        // stored goal in hours as 1.0h.
        shadowOf(main).receiveResult(intent, shadowOf(goal).getResultCode(), null);
        TestSupport.idle();
        assertEquals("1.0h", shown(R.id.todayGoalTimeView).getText().toString());
        assertEquals("50%", shown(R.id.todayGoalPercent).getText().toString());
    }
}
