/*
 * Checks the home screen widget against records written straight into the database. setUp fixes
 * the session settings and stores three records: the first theme today and yesterday, and the
 * third theme today, leaving the second empty. One test reads rows through ListWidgetService's
 * factory and the header totals through a widget created by Robolectric's AppWidgetManager shadow;
 * the other sends the row click broadcast to WidgetProvider and follows SplashActivity into
 * MainActivity to see which page opens.
 */
package com.dalvedor.focustimerpro.view.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.MainActivity;
import com.dalvedor.focustimerpro.view.tutorial.SplashActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widget's per-theme rows and totals, and a row click opening the app on that theme.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    Application app;
    DatabaseUtils db;
    List<Theme> themes;
    DateTime today;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseUtils(app);
        themes = db.selectThemeList();
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        today = DateUtils.get12DateTime(new DateTime());
        // a week start that keeps yesterday inside this week
        SessionUtils.putInt(app, "START_DATE_OF_WEEK", today.getDayOfWeek() == DateTimeConstants.MONDAY ? 0 : 1);
        // 125 s today and 3600 s yesterday for the first theme, 45 s today for the third; the
        // second theme gets nothing and shows dashes.
        record(themes.get(0), today, 125);
        record(themes.get(0), today.minusDays(1), 3600);
        record(themes.get(2), today, 45);
    }

    @After
    public void stopSensor() {
        SensorControl.getInstance(null, app).stopSensorThread();
    }

    private void record(Theme theme, DateTime day, long time) throws Exception {
        Records records = new Records();
        // selectDay supplies the day row for that theme and date, and the record is filed under
        // its id.
        records.setDayId(db.selectDay(theme.getId(), day).getId());
        records.setStartDatetime(day.toDate());
        // End is start plus the recorded time, so the span and the stored time agree; the int cast
        // limits the time to Integer.MAX_VALUE seconds.
        records.setEndDatetime(day.plusSeconds((int) time).toDate());
        records.setTime(time);
        db.insertRecords(records);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachThemesTodayAndWeekAndTheHeaderShowsTotals() throws Exception {
        RemoteViewsService service = Robolectric.buildService(ListWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        assertEquals(3, factory.getCount());
        // Reading's week is 125 + 3600 = 3725 s, shown as 1h2m with seconds dropped, while 125 s
        // today shows as 2m 5s.
        String[][] rows = {{"Reading", "2m 5s", "1h2m"}, {"Studying", "-", "-"}, {"Meditation", "45s", "45s"}};
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < rows.length; i++) {
            View row = factory.getViewAt(i).apply(app, parent);
            assertEquals(rows[i][0], text(row, R.id.name));
            assertEquals(rows[i][1], text(row, R.id.todayTime));
            assertEquals(rows[i][2], text(row, R.id.thisWeekTime));
        }

        record(themes.get(1), today, 60);
        // The factory picks up the new 60 s record only after onDataSetChanged.
        factory.onDataSetChanged();
        assertEquals("1m 0s", text(factory.getViewAt(1).apply(app, parent), R.id.todayTime));

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout));
        // Today's total is 125 + 45 + 60 = 230 s, 3m 50s; the week's is 3725 + 45 + 60 = 3830 s,
        // shown as 1h3m.
        assertEquals("3m 50s", text(widget, R.id.todayTotalTime));
        assertEquals("1h3m", text(widget, R.id.weekTotalTime));
    }

    @Test
    public void rowClickOpensTheAppOnThatTheme() {
        SessionUtils.putBoolean(app, "TUTORIAL_CHECKED", true);
        DeviceControl.setRunning(false);
        // A click on item 3 stores WIDGET_SELECT_PARAM 3 and starts SplashActivity through the
        // application.
        new WidgetProvider().onReceive(app, new Intent(app, WidgetProvider.class)
                .setAction(WidgetProvider.ITEM_CLICK_ACTION).putExtra(WidgetProvider.EXTRA_ITEM, 3));
        assertEquals(3, SessionUtils.getInt(app, "WIDGET_SELECT_PARAM", 0));
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // MainActivity is built from the intent the splash screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        // Main opens on page 3 and then resets WIDGET_SELECT_PARAM to 0.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(0, SessionUtils.getInt(app, "WIDGET_SELECT_PARAM", 0));
    }
}
