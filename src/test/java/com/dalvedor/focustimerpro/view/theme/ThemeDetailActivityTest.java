/*
 * Exercises ThemeDetailActivity in both modes: creating a theme from ThemeActivity's plus button
 * and editing one from a row's detail button. Each test builds a fresh ThemeActivity, takes the
 * intent it starts and builds the detail screen from it, using ThemeActivityTest's pickWallpaper
 * and returnTo for the wallpaper round trip and result delivery. Assertions compare screen text
 * with rows read through DatabaseUtils, covering goal formatting, the stored sign of a
 * switched-off goal, removal of a deleted theme's records, renumbered display orders, and the
 * refusal to delete the last theme.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.LeftChartFragmentTest;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a theme from the theme list, editing one with records, deleting, and the last theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    DatabaseUtils db = new DatabaseUtils(RuntimeEnvironment.getApplication());
    ThemeActivity themes;

    @Before
    public void openThemes() {
        // Built without an intent, unlike ThemeActivityTest, which opens the list from main.
        themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    static String text(ThemeDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    ThemeDetailActivity openDetail(Intent intent) {
        // Each call builds a new instance from the same intent, so a later call shows what an
        // earlier save left in the database.
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void createWithNameColourWallpaperAndWeeklyGoal() throws Exception {
        themes.findViewById(R.id.plus).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivityForResult().intent;
        ThemeDetailActivity detail = openDetail(intent);
        assertEquals("New theme", text(detail, R.id.title));
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
        // In create mode the delete button and the footer are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_footer).getVisibility());

        ((EditText) detail.findViewById(R.id.name)).setText("Yoga");
        // With a name entered the check button is fully opaque; the zero tolerance demands exactly
        // 1.
        assertEquals(1f, detail.findViewById(R.id.check).getAlpha(), 0f);
        ((ViewGroup) detail.findViewById(R.id.color_container)).getChildAt(3).performClick();

        detail.findViewById(R.id.backgroundSelectView).performClick();
        Intent wallpaperIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("Yoga", wallpaperIntent.getStringExtra("THEME_THEME"));
        // The name and colour chosen so far travel to the picker: THEME_THEME carries the name and
        // THEME_COLOR the index of the colour clicked, 3.
        assertEquals(3, wallpaperIntent.getIntExtra("THEME_COLOR", 0));
        ThemeWallpaperActivity wallpaper = Robolectric.buildActivity(ThemeWallpaperActivity.class, wallpaperIntent).setup().get();
        assertEquals(View.VISIBLE, wallpaper.findViewById(R.id.previewLayout).getVisibility());
        ThemeActivityTest.pickWallpaper(wallpaper, "Desert Fox");
        ThemeActivityTest.returnTo(detail, wallpaperIntent, wallpaper);
        assertEquals("Desert Fox", text(detail, R.id.backgroundNameView));

        detail.findViewById(R.id.week_goal_switch).performClick();
        // Switching the goal on shows a starting value of 10m 0s.
        assertEquals("10m 0s", text(detail, R.id.goal_time));
        detail.findViewById(R.id.goal_time).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPicker) popup.findViewById(R.id.hour)).setValue(1);
        ((NumberPicker) popup.findViewById(R.id.minutes)).setValue(3);
        // Hour 1 and minute picker 3 give 1h 30m, so each minute step is ten minutes; that is 3600
        // + 1800 = 5400 seconds, the goal checked after saving.
        popup.findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
        assertEquals("1h 30m", text(detail, R.id.goal_time));

        detail.findViewById(R.id.check).performClick();
        // CLICK_POSITION 3 is the new theme's index, after the three existing themes.
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("CLICK_POSITION", 0));
        Theme yoga = db.selectThemeList().get(3);
        assertEquals("Yoga", yoga.getName());
        assertEquals(3, yoga.getColorCode());
        assertEquals("Desert Fox", yoga.getWallpaper());
        assertEquals(5400, yoga.getGoalTime());
        ThemeActivityTest.returnTo(themes, intent, detail);
        // Receiving the detail result finishes the theme list, which passes MAIN_REFRESH true and
        // the same CLICK_POSITION to its own caller.
        assertTrue(themes.isFinishing());
        assertTrue(shadowOf(themes).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
        assertEquals(3, shadowOf(themes).getResultIntent().getIntExtra("CLICK_POSITION", 0));
    }

    @Test
    public void editStatisticsDeleteAndLastThemeStays() throws Exception {
        List<Theme> list = db.selectThemeList();
        Day today = db.selectTodayDay(list.get(0).getId());
        // Two records on list.get(0)'s day for today, 3600 and 1200 seconds; that theme is the one
        // shown as Reading and renamed Books below.
        LeftChartFragmentTest.record(db, today, 0, 3600);
        LeftChartFragmentTest.record(db, today, 1, 1200);

        ((ListView) themes.findViewById(R.id.theme_list)).getChildAt(1).findViewById(R.id.detail_button).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivityForResult().intent;
        ThemeDetailActivity detail = openDetail(intent);
        assertEquals("Theme info", text(detail, R.id.title));
        assertEquals("Reading", text(detail, R.id.name));
        // 2h 30m is 9000 seconds, the value seen negated once the goal is switched off.
        assertEquals("2h 30m", text(detail, R.id.goal_time));
        // The last focus date is the day's creation time in the app's dateform_m_d_e pattern, not
        // a fixed string.
        assertEquals(new DateTime(today.getCreateDatetime()).toString(detail.getString(R.string.dateform_m_d_e)),
                text(detail, R.id.last_focus_datetime));
        // The totals follow from the two records: 3600 + 1200 = 4800 s shows as 1h 20m, and over 2
        // runs that averages 2400 s, shown as 40m 0s.
        assertEquals("1h 20m", text(detail, R.id.total_focus_time));
        assertEquals("2", text(detail, R.id.total_focus_count));
        assertEquals("40m 0s per run", text(detail, R.id.avg_focus_time));

        // goal off is stored negated, so switching it on again restores it
        ((EditText) detail.findViewById(R.id.name)).setText("Books");
        detail.findViewById(R.id.week_goal_switch).performClick();
        detail.findViewById(R.id.check).performClick();
        Theme books = db.selectTheme(list.get(0).getId());
        assertEquals("Books", books.getName());
        // -9000 is the 9000-second goal with its sign flipped.
        assertEquals(-9000, books.getGoalTime());
        openDetail(intent).findViewById(R.id.check).performClick(); // saved again, it stays off
        assertEquals(-9000, db.selectTheme(books.getId()).getGoalTime());
        detail = openDetail(intent);
        detail.findViewById(R.id.week_goal_switch).performClick();
        // Switching the goal back on shows 2h 30m again, read from the negated value.
        assertEquals("2h 30m", text(detail, R.id.goal_time));

        detail.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms; the loop waits up to 100 rounds of idle plus a 50 ms sleep
        // for the screen to finish.
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) {
            TestSupport.idle();
            Thread.sleep(50);
        }
        list = db.selectThemeList();
        assertEquals(2, list.size());
        assertEquals("Studying", list.get(0).getName());
        assertEquals(0, list.get(0).getDisplayOrder());
        assertEquals(1, list.get(1).getDisplayOrder());
        // Two themes remain with display orders renumbered to 0 and 1, and today's records of the
        // deleted theme are gone.
        assertTrue(db.selectRecordsByDay(today.getId()).isEmpty());
        TestSupport.idle();
        assertTrue(detail.isFinishing());

        // Deleting through the database leaves one theme, which then holds display order 0.
        db.deleteTheme(list.get(0).getId());
        assertEquals(0, db.selectThemeList().get(0).getDisplayOrder());
        // Kept to prove the next delete click opens no new confirmation dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // list still holds the two themes read before this deletion, so index 1 is the one that
        // remains.
        intent.putExtra("THEME_ID", list.get(1).getId());
        detail = openDetail(intent);
        // With one theme left the delete button shows as selected; a click only raises a toast and
        // the screen stays open.
        assertTrue(detail.findViewById(R.id.delete).isSelected());
        detail.findViewById(R.id.delete).performClick();
        assertEquals("At least one theme must stay.", ShadowToast.getTextOfLatestToast());
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, db.selectThemeList().size());
        assertFalse(detail.isFinishing());
    }
}
