/*
 * Drives the chart panel of the main screen through one long scenario. It seeds three focus runs,
 * opens the main activity, taps its chart button and reads the panel's labels and rows by view id.
 * Rows are read through text, which indexes children of the item list, so row 0 is the total and
 * rows 1 to 3 follow the seeded theme order. The steps share state and must run in order: the row
 * chosen by one click stays chosen for the chart touch and the go-to-theme jump that follow. A
 * table chart is then built directly and inspected through field.
 */
package com.dalvedor.focustimerpro.view.main;

import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.common.TableChartView;
import com.dalvedor.focustimerpro.view.TestSupport;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chart panel's rows, compare modes, navigation, line chart and the jump to a theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftChartFragmentTest {

    /**
     * Stops the shared sensor thread after each test so it does not keep running into later tests.
     */
    @After
    public void stopSensor() {
        SensorControl.getInstance(null, RuntimeEnvironment.getApplication()).stopSensorThread();
    }

    /** Stores a focus run of that day starting hourOffset hours after its noon. */
    public static void record(DatabaseUtils db, Day day, int hourOffset, long seconds) throws Exception {
        // The end is the start plus the same seconds stored as the run's time, so the run's span
        // and its recorded duration agree; an hourOffset of 0 places the run at the day's creation
        // time.
        DateTime start = new DateTime(day.getCreateDatetime()).plusHours(hourOffset);
        Records records = new Records();
        records.setDayId(day.getId());
        records.setStartDatetime(start.toDate());
        records.setEndDatetime(start.plusSeconds((int) seconds).toDate());
        records.setTime(seconds);
        records.setMemo("");
        db.insertRecords(records);
    }

    /**
     * Finds the view with the given id inside the row-th child of the item list; a row past the
     * last child makes getChildAt return null and the call ends in a NullPointerException.
     */
    static String text(View root, int row, int id) {
        return ((TextView) ((ViewGroup) root.findViewById(R.id.itemLayout)).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsModesNavigationChartAndGoToTheme() throws Exception {
        // Written before the activity is built so the flag is already in place when it starts.
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "TUTORIAL_CHECKED", true);
        DatabaseUtils db = new DatabaseUtils(RuntimeEnvironment.getApplication());
        List<Theme> themes = db.selectThemeList();
        Day today = db.selectTodayDay(themes.get(0).getId());
        // Seeds 3600 s of Reading today, 1800 s of Reading yesterday and 1200 s of Studying today;
        // every figure asserted below derives from these three runs.
        record(db, today, 0, 3600);
        record(db, db.selectDay(themes.get(0).getId(), new DateTime(today.getCreateDatetime()).minusDays(1)), 0, 1800);
        record(db, db.selectTodayDay(themes.get(1).getId()), 0, 1200);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        TestSupport.findVisible(main.getWindow().getDecorView(), R.id.chart_button).performClick();
        TestSupport.idle();
        // Pager item 0 holds the chart panel; with Reading shown first, its today and yesterday
        // times read 1h 0m and 30m 0s.
        View panel = main.mLeftChartFragment.getView();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals("Reading", ((TextView) panel.findViewById(R.id.labelName)).getText().toString());
        assertEquals("1h 0m", ((TextView) panel.findViewById(R.id.currentTime)).getText().toString());
        assertEquals("30m 0s", ((TextView) panel.findViewById(R.id.beforeTime)).getText().toString());
        assertEquals("Today", ((TextView) panel.findViewById(R.id.date)).getText().toString());

        // total, Reading, Studying, Meditation: share, then difference, then percent change
        String[][] modes = {{"100%", "75%", "25%", "0%"}, {"+50m 0s", "+30m 0s", "+20m 0s", "-"},
                {"+167%", "+100%", "+999%", "-"}};
        // Total today is 3600 + 1200 = 4800 s, shown as 1h 20m. Share mode gives 3600/4800 = 75%
        // and 1200/4800 = 25%; difference mode subtracts yesterday, 4800 − 1800 = 3000 s (+50m
        // 0s); percent mode divides that by yesterday, 3000/1800 ≈ 167%, while Studying, with
        // nothing yesterday, shows +999% and Meditation, empty on both days, shows -.
        assertEquals("Total", text(panel, 0, R.id.name));
        assertEquals("1h 20m", text(panel, 0, R.id.time));
        for (String[] mode : modes) {
            for (int row = 0; row < 4; row++) {
                assertEquals(mode[row], text(panel, row, R.id.percent));
            }
            ((ViewGroup) panel.findViewById(R.id.itemLayout)).getChildAt(0).findViewById(R.id.percent).performClick();
        }
        // Each click on the total row's percent cell advances the mode, so three clicks have
        // cycled back to share and Reading reads 75% again.
        assertEquals("75%", text(panel, 1, R.id.percent));

        // a touch on the line chart picks a slot of the chosen row
        ((ViewGroup) panel.findViewById(R.id.itemLayout)).getChildAt(2).performClick();
        View chart = panel.findViewById(R.id.lineChart);
        assertTrue(chart.getWidth() > 0);
        // An ACTION_UP halfway across the chart, with Studying chosen by the previous click, puts
        // that row's name and one hour slot in the label.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() / 2f, 1, 0));
        assertTrue(((TextView) panel.findViewById(R.id.labelName)).getText().toString().matches("Studying, \\d\\d:00 ~ \\d\\d:00"));

        // Stepping back one day shows yesterday, where Reading had 1800 s, and reveals the right
        // arrow because a later day exists; the today button returns and hides it again.
        panel.findViewById(R.id.leftButton).performClick();
        assertEquals("Yesterday", ((TextView) panel.findViewById(R.id.date)).getText().toString());
        assertEquals("30m 0s", text(panel, 1, R.id.time));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rightLayout).getVisibility());
        panel.findViewById(R.id.todayButton).performClick();
        assertEquals("Today", ((TextView) panel.findViewById(R.id.date)).getText().toString());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.rightLayout).getVisibility());

        TabLayout tabs = panel.findViewById(R.id.tabs);
        // Tab 1 switches to weeks: the title and a date range replace the single day, and the rows
        // keep their theme order.
        tabs.getTabAt(1).select();
        assertTrue(((TextView) panel.findViewById(R.id.title)).getText().toString().startsWith("Week "));
        assertTrue(((TextView) panel.findViewById(R.id.date)).getText().toString().contains(" ~ "));
        assertEquals("Studying", text(panel, 2, R.id.name));
        // One week back shows the right arrow; one week forward is the current week again, so it
        // hides.
        panel.findViewById(R.id.leftButton).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rightLayout).getVisibility());
        panel.findViewById(R.id.rightButton).performClick();
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.rightLayout).getVisibility());
        // a Sunday in weeks from Sunday: the first column is that Sunday
        main.mLeftChartFragment.mCurrentDateTime = new DateTime(2024, 6, 2, 12, 0);
        // initData reloads the panel for the date written straight into the field, so the
        // following touch at x = 0 hits the first column of that week.
        main.mLeftChartFragment.initData();
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
        assertTrue(((TextView) panel.findViewById(R.id.labelName)).getText().toString().contains("6\uc6d4 2\uc77c"));
        panel.findViewById(R.id.todayButton).performClick();

        ((ViewGroup) panel.findViewById(R.id.itemLayout)).getChildAt(2).performClick();
        // Studying, themes.get(1), was chosen just before, so the jump lands on pager item 2, one
        // past its theme index because item 0 is the chart panel.
        panel.findViewById(R.id.goToTheme).performClick();
        TestSupport.idle();
        assertEquals(2, main.mViewPager.getCurrentItem());

        // the hour table (reset at 04:00): a run from 22:30 to 01:15 also fills 23:00 and 00:00,
        // and a tap on its 23:00 bar finds it
        Records run = new Records();
        run.setStartDatetime(new DateTime(2024, 6, 1, 22, 30).toDate());
        run.setEndDatetime(new DateTime(2024, 6, 2, 1, 15).toDate());
        run.setTheme(themes.get(0));
        // Built directly with the single run and a reset hour of 4; drawTimeView fills rectDraws,
        // which is read by reflection and must hold six entries.
        TableChartView table = new TableChartView(main, Collections.singletonList(run), 4, db);
        table.drawTimeView();
        assertEquals(6, ((List<?>) field(table, "rectDraws")).size());
        // The tap goes 40 dp across and 46 + 19 × 16 + 8 dp down; 19 is 23 − 4, the 23:00 slot
        // counted from the 04:00 reset, and the extra 8 dp lands inside that slot.
        table.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ContextUtils.pxFromDp(main, 40),
                ContextUtils.pxFromDp(main, 46 + 19 * 16 + 8), 0));
        assertTrue((Boolean) field(table, "isTouched"));
    }

    /**
     * Reads a field declared on the object's own runtime class after making it accessible;
     * getDeclaredField does not search superclasses, so an inherited field throws
     * NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
