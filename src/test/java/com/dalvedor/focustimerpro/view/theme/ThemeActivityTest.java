/*
 * Drives the theme screens through Robolectric, starting each test from a MainActivity built with
 * the tutorial flag already stored. openThemes clicks main's theme button and builds ThemeActivity
 * from the intent that click started, keeping it in themeIntent so returnTo can later hand the
 * finished screen's result back to main. layout advances the main looper, touch builds
 * list-relative touch events for drag handles, and pickWallpaper polls the wallpaper list until a
 * named picture can be tapped. After each step the tests check result extras, session values and
 * database rows, and the sensor thread is stopped after every test.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;
import com.dalvedor.focustimerpro.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme list and the summary panel settings, both opened from the main screen's theme button.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Opened on the test application context; the tests compare its rows with what the screens
     * saved.
     */
    DatabaseUtils db = new DatabaseUtils(RuntimeEnvironment.getApplication());
    MainActivity main;
    /**
     * Set by each openThemes call and reused by returnTo to name the request a result answers, so
     * a later openThemes overwrites it.
     */
    Intent themeIntent;

    @Before
    public void openMain() {
        // Stored before the activity is built so the value is already present when setup() runs
        // the create and resume callbacks.
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "TUTORIAL_CHECKED", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopSensor() {
        // Stops the SensorControl thread after every test so it does not run on into the next one.
        SensorControl.getInstance(null, RuntimeEnvironment.getApplication()).stopSensorThread();
    }

    ThemeActivity openThemes() {
        main.findViewById(R.id.main_theme_button).performClick();
        // getNextStartedActivityForResult takes the request from main's shadow, so the button
        // click must have started ThemeActivity for a result.
        themeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ThemeActivity.class, themeIntent).setup().get();
    }

    static void layout() {
        // Runs the main looper's tasks due within the next 50 ms of virtual time, letting pending
        // layout passes and posted callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void touch(View list, int action, View row, View target) {
        float x = target.getLeft() + target.getWidth() / 2f;
        // target's top is relative to its row, so the row's top is added to get a coordinate
        // inside the list; for example row top 200, target top 10 and height 40 give y = 200 + 10
        // + 20 = 230.
        float y = row.getTop() + target.getTop() + target.getHeight() / 2f;
        // The event goes to the list itself, so the list's own touch handling decides which row
        // and handle it hits.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps a wallpaper once its picture has loaded (it is clickable only then) and confirms. */
    static void pickWallpaper(ThemeWallpaperActivity wallpaper, String name) throws InterruptedException {
        RecyclerView wallpapers = wallpaper.findViewById(R.id.wallpaperListView);
        // Gives up after 100 rounds, each a layout pass plus a 50 ms real sleep, about five
        // seconds of waiting.
        for (int i = 0; i < 100; i++) {
            layout();
            for (int c = 0; c < wallpapers.getChildCount(); c++) {
                View view = wallpapers.getChildAt(c).findViewById(R.id.backgroundView);
                // The tag holds a wallpaper name; the second test reads the same tag back to check
                // which picture a row shows.
                if (name.equals(view.getTag())) {
                    view.performClick();
                    // Confirming finishes the wallpaper screen with its result, which callers then
                    // deliver with returnTo.
                    wallpaper.findViewById(R.id.check).performClick();
                    return;
                }
            }
            System.gc(); // a collection must not lose a picture that is still loading
            // Sleeps in real time, unlike layout, which only moves the looper's virtual clock.
            Thread.sleep(50);
        }
        throw new AssertionError("no wallpaper " + name);
    }

    static void returnTo(Activity caller, Intent intent, Activity callee) {
        ShadowActivity shadow = shadowOf(callee);
        // Fails the test unless the callee has already finished itself, as only then is its result
        // meant to go back.
        assertTrue(callee.isFinishing());
        // Hands the callee's result code and intent to the caller as the answer to the given
        // request, then runs TestSupport.idle before the caller is inspected.
        shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.idle();
    }

    @Test
    public void chooseReorderSaveAndAddUpToNine() {
        ThemeActivity themes = openThemes();
        ListView list = themes.findViewById(R.id.theme_list);
        // The third row (index 2) reports CLICK_POSITION 1 but stores LAST_SELECTED_THEME 2, so
        // the two values count the same row differently.
        list.getChildAt(2).performClick();
        assertEquals(1, shadowOf(themes).getResultIntent().getIntExtra("CLICK_POSITION", 0));
        // The default here is true, so this passes only if MAIN_REFRESH is present and false for a
        // plain selection.
        assertFalse(shadowOf(themes).getResultIntent().getBooleanExtra("MAIN_REFRESH", true));
        returnTo(main, themeIntent, themes);
        assertEquals(2, SessionUtils.getInt(main, "LAST_SELECTED_THEME", 0));

        // edit, drag Reading's handle onto the third row, save
        themes = openThemes();
        list = themes.findViewById(R.id.theme_list);
        // Edit mode is entered first and layout() lets the rows settle before their positions are
        // used for the drag.
        themes.findViewById(R.id.edit).performClick();
        layout();
        View first = list.getChildAt(0);
        touch(list, MotionEvent.ACTION_DOWN, first, first.findViewById(R.id.drag_button));
        // The press starts on the first row's drag handle and is released over the third row.
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2), list.getChildAt(2));
        themes.findViewById(R.id.check).performClick();
        List<Theme> saved = db.selectThemeList();
        assertEquals("Studying", saved.get(0).getName());
        assertEquals("Reading", saved.get(2).getName());
        assertEquals(2, saved.get(2).getDisplayOrder());
        layout();
        // After the save in this session a selection reports MAIN_REFRESH true, and the fourth row
        // stores LAST_SELECTED_THEME 3.
        list.getChildAt(3).performClick();
        assertTrue(shadowOf(themes).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
        returnTo(main, themeIntent, themes);
        assertEquals(3, SessionUtils.getInt(main, "LAST_SELECTED_THEME", 0));

        themes = openThemes();
        themes.findViewById(R.id.plus).performClick();
        Intent add = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(ThemeDetailActivity.class.getName(), add.getComponent().getClassName());
        // The add request carries order 3, the count of the three themes present.
        assertEquals(3, add.getIntExtra("order", 0));

        // Inserts display orders 3 through 8, six themes, bringing the total to nine.
        for (int i = 3; i < 9; i++) {
            Theme theme = new Theme();
            theme.setName("Theme " + i);
            theme.setWallpaper("Jade Lake");
            theme.setDisplayOrder(i);
            try {
                db.makeTheme(theme);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        themes = openThemes();
        // At nine themes the plus button shows as selected and a click only raises a toast;
        // clearing earlier started activities makes the null check see this click alone.
        assertTrue(themes.findViewById(R.id.plus).isSelected());
        shadowOf(themes).clearNextStartedActivities();
        themes.findViewById(R.id.plus).performClick();
        assertEquals("You can have at most 9 themes.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(themes).getNextStartedActivity());
    }

    @Test
    public void summaryPanelWallpaperAndInactiveThemes() throws Exception {
        ThemeActivity themes = openThemes();
        ((ListView) themes.findViewById(R.id.theme_list)).getChildAt(0).findViewById(R.id.detail_button).performClick();
        Intent panelIntent = shadowOf(themes).getNextStartedActivityForResult().intent;
        // Row 0's detail button opens the summary panel settings rather than ThemeDetailActivity.
        LeftChartDetailActivity panel = Robolectric.buildActivity(LeftChartDetailActivity.class, panelIntent).setup().get();
        Switch inactive = panel.findViewById(R.id.inactive_switch);
        assertFalse(inactive.isChecked());
        inactive.performClick();
        // One click turns the switch on and writes CHART_INACTIVE true at once, before the panel
        // is confirmed.
        assertTrue(SessionUtils.getBoolean(panel, "CHART_INACTIVE", false));

        panel.findViewById(R.id.backgroundSelectView).performClick();
        Intent wallpaperIntent = shadowOf(panel).getNextStartedActivityForResult().intent;
        ThemeWallpaperActivity wallpaper = Robolectric.buildActivity(ThemeWallpaperActivity.class, wallpaperIntent).setup().get();
        // The preview is hidden when the picker is opened from the panel; from the theme detail
        // screen it is shown.
        assertEquals(View.GONE, wallpaper.findViewById(R.id.previewLayout).getVisibility());
        pickWallpaper(wallpaper, "Cotton Candy");
        // a row rebound before its first picture arrives keeps the later one
        RecyclerView list = wallpaper.findViewById(R.id.wallpaperListView);
        // A fresh holder is bound to position 15 and then straight away to 1; after about one
        // second of sleeps and layouts (20 × 50 ms) its tag must show position 1's wallpaper.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 15);
        list.getAdapter().bindViewHolder(row, 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            layout();
        }
        assertEquals("Cotton Candy", row.itemView.findViewById(R.id.backgroundView).getTag());
        returnTo(panel, wallpaperIntent, wallpaper);
        assertEquals("Cotton Candy", ((TextView) panel.findViewById(R.id.backgroundNameView)).getText().toString());
        // The picker's result updates both the shown name and the stored CHART_WALLPAPER session
        // value.
        assertEquals("Cotton Candy", SessionUtils.getString(panel, "CHART_WALLPAPER", ""));

        panel.findViewById(R.id.check).performClick();
        assertTrue(shadowOf(panel).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
        // Results go back innermost first; returnTo asserts that themes is finishing, so the
        // panel's result also closes the theme list before main receives its result.
        returnTo(themes, panelIntent, panel);
        returnTo(main, themeIntent, themes);
        // back on the chart panel, with no records only the total row is left
        View chart = TestSupport.findVisible(main.getWindow().getDecorView(), R.id.itemLayout);
        assertEquals(1, ((ViewGroup) chart).getChildCount());
    }
}
