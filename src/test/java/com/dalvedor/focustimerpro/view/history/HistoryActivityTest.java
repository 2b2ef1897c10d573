/*
 * Seeds three records on the first theme, two today and one yesterday, and opens HistoryActivity
 * through MainActivity's history button. It checks that several tabs show the same 6600 s total.
 * Deleting through a row's trash icon and the dialog's positive button changes the database and
 * the list together. Going back hands a result to MainActivity, which then shows 0m 0s. The
 * helpers wait for each tab's list to load in the background before reading its adapter or rows.
 */
package com.dalvedor.focustimerpro.view.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Group;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.LeftChartFragmentTest;
import com.dalvedor.focustimerpro.view.main.MainActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A theme's history tabs, deleting a record and a day after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    DatabaseUtils db = new DatabaseUtils(RuntimeEnvironment.getApplication());

    @After
    public void stopSensor() {
        // The screens start the shared SensorControl; stopping its thread here keeps it from
        // running on into later tests.
        SensorControl.getInstance(null, RuntimeEnvironment.getApplication()).stopSensorThread();
    }

    /** Waits for the tab's background load, then lays the list out. */
    static ExpandableListView shown(HistoryActivity history) throws InterruptedException {
        ExpandableListView list = null;
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each time so the load's
        // result can be delivered. It returns whatever list was found, even one still without an
        // adapter.
        for (int i = 0; i < 100; i++) {
            TestSupport.idle();
            list = history.findViewById(R.id.history_list);
            if (list != null && list.getExpandableListAdapter() != null) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    static long total(ExpandableListView list) {
        // The sum of group times; for example, 3600 + 1200 + 1800 = 6600 when every seeded record
        // is shown.
        long time = 0;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            time += ((Group) adapter.getGroup(i)).getTime();
        }
        return time;
    }

    static void delete(ExpandableListView list, String time) {
        // Scans only the rows currently laid out as children. The first row whose record text
        // matches is deleted and confirmed, then the main looper runs for the update.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.history_records);
            if (text != null && text.getText().toString().equals(time)) {
                row.findViewById(R.id.trash).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return;
            }
        }
        // A missing row fails the test.
        throw new AssertionError("no row " + time);
    }

    @Test
    public void tabsShowGroupsAndDeletingUpdatesDatabaseAndTotals() throws Exception {
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "TUTORIAL_CHECKED", true);
        Theme reading = db.selectThemeList().get(0);
        Day today = db.selectTodayDay(reading.getId());
        Day yesterday = db.selectDay(reading.getId(), new DateTime(today.getCreateDatetime()).minusDays(1));
        // Two records today, 1 h and 20 min, and 30 min yesterday: 6600 s in all.
        LeftChartFragmentTest.record(db, today, 0, 3600);
        LeftChartFragmentTest.record(db, today, 2, 1200);
        LeftChartFragmentTest.record(db, yesterday, 0, 1800);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The history button passes the shown theme's id, and the history screen is built from
        // that same intent.
        TestSupport.findVisible(main.getWindow().getDecorView(), R.id.history_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(reading.getId(), intent.getLongExtra("THEME_ID", 0));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        assertEquals("Reading", ((TextView) history.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = history.findViewById(R.id.tabs);

        ExpandableListView list = shown(history);
        // The first tab shows two groups, today and yesterday.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        for (int tab = 2; tab < 4; tab++) {
            tabs.getTabAt(tab).select();
            // Tabs 2 and 3 list the same records and total the same 6600.
            assertEquals(6600, total(shown(history)));
        }

        tabs.getTabAt(0).select();
        list = shown(history);
        // the last record of a day removes that day's group
        delete(list, "30m 0s");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Yesterday's day row remains, at 0 s and with no records.
        assertEquals(0, db.selectDay(yesterday.getId()).getTime());
        assertTrue(db.selectRecordsByDay(yesterday.getId()).isEmpty());
        delete(list, "20m 0s");
        assertEquals(3600, db.selectDay(today.getId()).getTime());
        assertEquals(1, db.selectRecordsByDay(today.getId()).size());
        // Today's divider now shows only the 3600 s left.
        assertEquals("1h 0m", ((TextView) list.getChildAt(0).findViewById(R.id.divider_focus_time)).getText().toString());

        tabs.getTabAt(1).select();
        list = shown(history);
        assertEquals(3600, total(list));
        // Unlike the earlier deletion, removing the last record here removes today's day row
        // itself, and the empty message shows.
        delete(list, "1h 0m");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_none).getVisibility());
        assertNull(db.selectDay(today.getId()));
        assertTrue(db.selectRecordsByDay(today.getId()).isEmpty());

        // Going back returns a result that main receives by hand; with today's records gone, its
        // time reads 0m 0s.
        history.onBackPressed();
        shadowOf(main).receiveResult(intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        TestSupport.idle();
        assertEquals("0m 0s", ((TextView) TestSupport.findVisible(main.getWindow().getDecorView(), R.id.recodingTime)).getText().toString());
    }
}
