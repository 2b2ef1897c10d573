/*
 * Main screen: a pager holds the chart panel at position 0 and one MainFragment per theme after
 * it, so page n always shows mThemes.get(n - 1). selectPage keeps the dots, the focus-allowed flag
 * in StateUtils, the saved page and the background in step with the pager. SensorControl posts to
 * mSensorHandler, and on a theme page that opens ResultActivity. onActivityResult then reloads
 * records, rebuilds the pages or recreates the activity, depending on the request code. The sensor
 * listener and thread, and the DeviceControl running flag, are set up in onCreate and released in
 * onDestroy.
 */
package com.dalvedor.focustimerpro.view.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.utils.StateUtils;
import com.dalvedor.focustimerpro.view.adapter.MainSubPagerAdapter;
import com.dalvedor.focustimerpro.view.adapter.MainTabPagerAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.common.BaseFragment;
import com.dalvedor.focustimerpro.view.common.MainViewPager;
import com.dalvedor.focustimerpro.view.common.PagerPoint;
import com.dalvedor.focustimerpro.view.popup.AlarmPopup;
import com.dalvedor.focustimerpro.view.popup.TimerPopup;
import com.dalvedor.focustimerpro.view.setting.SettingActivity;
import com.dalvedor.focustimerpro.view.theme.ThemeActivity;
import com.dalvedor.focustimerpro.view.tutorial.TutorialDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The main screen: the chart panel at page 0, then one page per theme, the day summary pager and
 * the page dots. Laying the phone face down on a theme page starts a focus run for that theme.
 */
public class MainActivity extends BaseActivity {

    DatabaseUtils mDatabaseUtils;
    SensorManager mSensorManager;
    SensorControl mSensorControl;

    /**
     * Filled only by initPages together with the tab adapter, so the page-to-theme offset of one
     * stays valid.
     */
    List<Theme> mThemes;
    LeftChartFragment mLeftChartFragment;
    MainTabPagerAdapter mTabAdapter;
    MainViewPager mViewPager;
    ViewPager mSubPager;
    LinearLayout mPoints;

    // what 1: the sensor says the phone lies face down on a theme page
    Handler mSensorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Page 0 is the chart panel and has no theme, so no run starts there; on page 2 the
            // run is for mThemes.get(1).
            if (msg.what == CodeDefinition.FOCUSING && mViewPager.getCurrentItem() > 0) {
                Intent intent = new Intent(MainActivity.this, ResultActivity.class);
                intent.putExtra(CodeDefinition.THEME_ID, mThemes.get(mViewPager.getCurrentItem() - 1).getId());
                startActivityForResult(intent, CodeDefinition.REQUEST_RESULT);
            }
        }
    };

    // TimerPopup: what 1 shows the time since the last break, what 2 the time left until the set hour
    Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1 is shown as the time left.
            updateTimer(msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew from the current themes (recreate() follows a restore or new
        // dummy data), so the pagers' old fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Cleared again in onDestroy.
        DeviceControl.setRunning(true);
        mDatabaseUtils = new DatabaseUtils(this);
        checkVersion();

        mViewPager = (MainViewPager) findViewById(R.id.main_pager);
        mSubPager = (ViewPager) findViewById(R.id.main_sub_pager);
        mPoints = (LinearLayout) findViewById(R.id.main_points);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        // LAST_SELECTED_THEME is the pager position that selectPage saved; the default 1 is the
        // first theme page, and initPages clamps it to the number of themes.
        initPages(SessionUtils.getInt(this, CodeDefinition.LAST_SELECTED_THEME, 1));
        refreshSubPager();

        for (int id : new int[]{R.id.main_theme_button, R.id.main_alarm_button, R.id.main_timer_button,
                R.id.main_goal_button, R.id.main_setting_button, R.id.layout_main_redtoast}) {
            // Each of these views is handled in onClick below.
            findViewById(id).setOnClickListener(this);
        }
        SettingUtils.newIndicatorVisible(this, CodeDefinition.NEW_INDICATOR_MENU, findViewById(R.id.niMenu));
        SettingUtils.newIndicatorVisible(this, CodeDefinition.NEW_INDICATOR_SETTING, findViewById(R.id.niSetting));

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // FOCUSING messages from the sensor arrive on mSensorHandler; the listener and thread
        // started here are stopped as a pair in onDestroy.
        mSensorControl = SensorControl.getInstance(mSensorHandler, this);
        mSensorControl.registerListener(mSensorManager);
        mSensorControl.startSensorThread();

        if (!SessionUtils.getBoolean(this, CodeDefinition.TUTORIAL_CHECKED, false)) {
            new TutorialDialog(this).show();
        }
    }

    /**
     * Seeds the new-indicator flags once after an update, from the version used before.
     */
    void checkVersion() {
        try {
            // With nothing stored, the previous version counts as "0", so the first run also seeds
            // the flags.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String before = SessionUtils.getString(this, CodeDefinition.CURRENT_VERSION_NAME, "0");
            if (!version.equals(before)) {
                SettingUtils.setVariableNewIndicator(this, before);
                // The new version is stored only after seeding, so the flags are seeded once per
                // version change; if any step throws, nothing is stored and the check repeats on
                // the next launch.
                SessionUtils.putString(this, CodeDefinition.CURRENT_VERSION_NAME, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the chart page and one MainFragment per theme in display order, and shows the page.
     */
    void initPages(int page) {
        mThemes = mDatabaseUtils.selectThemeList();
        List<BaseFragment> fragments = new ArrayList<>();
        mLeftChartFragment = new LeftChartFragment();
        fragments.add(mLeftChartFragment);
        for (Theme theme : mThemes) {
            MainFragment fragment = new MainFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(CodeDefinition.THEME_ID, theme.getId());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        mTabAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, fragments);
        // The adapter refreshes every page it holds, so every page stays alive.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(mTabAdapter);
        // One dot per page, counting the chart panel.
        PagerPoint.setChartOvalContainer(mPoints, mThemes.size(), this);
        // With 3 themes a saved page of 5 becomes 3, the last theme page, and 0 stays on the
        // chart.
        page = Math.min(page, mThemes.size());
        mViewPager.setCurrentItem(page, false);
        // Called directly, because the pager does not report a selection when the chosen page is
        // already current, as happens for page 0 after setAdapter.
        selectPage(page);
    }

    void selectPage(int position) {
        // On the chart (position 0) the background comes from CHART_WALLPAPER, defaulting to the
        // first listed wallpaper, and the saved page is left alone. Position n > 0 is saved and
        // uses the wallpaper of theme n - 1.
        PagerPoint.changeOvalState(mPoints, position);
        StateUtils.getInstance().setPossibleFocusing(position > 0);
        String wallpaper;
        if (position > 0) {
            SessionUtils.putInt(this, CodeDefinition.LAST_SELECTED_THEME, position);
            wallpaper = mThemes.get(position - 1).getWallpaper();
        } else {
            wallpaper = SessionUtils.getString(this, CodeDefinition.CHART_WALLPAPER, SettingUtils.wallpaperListName[0]);
        }
        ((ImageView) findViewById(R.id.main_background)).setImageResource(ContextUtils.getBackgroundIdByString(this, wallpaper));
    }

    void refreshSubPager() {
        // A fresh adapter makes the sub pager build its pages again from current data, and it
        // always opens on item 2.
        mSubPager.setAdapter(new MainSubPagerAdapter(getSupportFragmentManager(), this));
        mSubPager.setCurrentItem(2, false);
    }

    void updateTimer(int what) {
        TextView timerView = (TextView) findViewById(R.id.main_timer_button);
        long now = System.currentTimeMillis();
        if (what == 1) {
            // As in TimerPopup: only while the last focus is on this day by the reset hour
            long last = SessionUtils.getLong(this, CodeDefinition.LAST_FOCUS_TIME, 0);
            // The index defaults to 1 when STANDARD_TIME was never saved.
            int standardTime = SettingUtils.standardTime[SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1)];
            // "-" when the last focus does not fall on the current day for that reset hour, for
            // example when no LAST_FOCUS_TIME exists and it is 0.
            timerView.setText(!DateUtils.isSameDay(new DateTime(), new DateTime(last), standardTime) ? "-"
                    : DateUtils.getTimeToV12L_(this, (now - last) / 1000) + " " + getString(R.string.pop_subtimer_break_passed));
        } else {
            int hour = SettingUtils.remainingTime[SessionUtils.getInt(this, CodeDefinition.REMAINING_TIME, 2)];
            DateTime target = new DateTime().withTime(hour, 0, 0, 0);
            // Hours below 20 are taken on the next day: an hour of 22 targets 22:00 today, an hour
            // of 6 targets 06:00 tomorrow.
            if (hour < 20) {
                target = target.plusDays(1);
            }
            timerView.setText(DateUtils.getTimeToV12L_(this, (target.getMillis() - now) / 1000) + " " + getString(R.string.pop_subtimer_rest_left));
        }
    }

    public void changeTab(int index) {
        // Animated; when the page actually changes, the listener set in onCreate runs selectPage.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Shows the chart panel with the theme of that display order chosen.
     */
    public void goToChart(int displayOrder) {
        try {
            // Unlike the pager, displayOrder indexes mThemes with no offset. Any exception from
            // the chart update is printed and the switch to page 0 still happens.
            mLeftChartFragment.changeTheme(mThemes.get(displayOrder));
            mLeftChartFragment.setItem();
            mLeftChartFragment.setChartView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeTab(0);
    }

    /**
     * After records were deleted in a theme's history: the chart panel and the day summaries reload.
     */
    public void historyUpdate() {
        mTabAdapter.refreshTodayRecords(0);
        refreshSubPager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.main_theme_button) {
            SettingUtils.setGoneNewIndicator(this, CodeDefinition.NEW_INDICATOR_MENU, findViewById(R.id.niMenu));
            Intent intent = new Intent(this, ThemeActivity.class);
            int page = mViewPager.getCurrentItem();
            if (page > 0) {
                // Only a theme page sends an extra, and it is the resolved drawable id of its
                // wallpaper. From the chart panel ThemeActivity gets none.
                intent.putExtra(CodeDefinition.WALLPAPER_NAME, ContextUtils.getBackgroundIdByString(this, mThemes.get(page - 1).getWallpaper()));
            }
            startActivityForResult(intent, CodeDefinition.REQUEST_THEME);
        } else if (id == R.id.main_alarm_button) {
            new AlarmPopup(this, new Handler(Looper.getMainLooper()), false).show();
        } else if (id == R.id.main_timer_button) {
            // The popup reports its choice through mTimerHandler, which updateTimer shows on this
            // button.
            new TimerPopup(this, mTimerHandler).show();
        } else if (id == R.id.main_goal_button) {
            startActivityForResult(new Intent(this, TodayGoalActivity.class), CodeDefinition.REQUEST_SET_GOAL);
        } else if (id == R.id.main_setting_button) {
            SettingUtils.setGoneNewIndicator(this, CodeDefinition.NEW_INDICATOR_SETTING, findViewById(R.id.niSetting));
            startActivityForResult(new Intent(this, SettingActivity.class), CodeDefinition.REQUEST_SETTING);
        } else if (id == R.id.layout_main_redtoast) {
            SessionUtils.putBoolean(this, CodeDefinition.RED_CHECKED, true);
            // RED_CHECKED records that the red notice was dismissed.
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A theme deleted on its detail screen ends with no result: its page goes too
        if (resultCode != RESULT_OK && requestCode != CodeDefinition.REQUEST_THEME) {
            return;
        }
        // && binds tighter than ||. A result that is not OK reaches this line only for
        // REQUEST_THEME and always counts as a refresh; an OK result refreshes only when data
        // carries MAIN_REFRESH true.
        boolean refresh = resultCode != RESULT_OK || data != null && data.getBooleanExtra(CodeDefinition.MAIN_REFRESH, false);
        if (requestCode == CodeDefinition.REQUEST_RESULT) {
            // A focus run ended in ResultActivity, so the pages' records and the day summaries
            // reload.
            mTabAdapter.refreshRecordsStart();
            refreshSubPager();
        } else if (requestCode == CodeDefinition.REQUEST_THEME) {
            // From the theme list or a theme's detail: CLICK_POSITION is the display order, -1 the chart panel
            int page = mViewPager.getCurrentItem();
            if (data != null && data.hasExtra(CodeDefinition.CLICK_POSITION)) {
                // The +1 turns display order into a page: order 0 is page 1, and -1 is page 0, the
                // chart panel.
                page = data.getIntExtra(CodeDefinition.CLICK_POSITION, 0) + 1;
            }
            if (refresh) {
                // mThemes and every page are rebuilt from the database; without a refresh the
                // existing pages are kept and only the page switches.
                initPages(page);
                refreshSubPager();
            } else {
                changeTab(page);
            }
        } else if (requestCode == CodeDefinition.REQUEST_SETTING && refresh) {
            // recreate runs onCreate again, which applies the saved language in BaseActivity and
            // builds everything from scratch.
            recreate();
        } else if (requestCode == CodeDefinition.REQUEST_SET_GOAL) {
            refreshSubPager();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorControl.getInstance(mSensorHandler, this);
        // Restores the flag that onPause cleared, from the page now shown.
        StateUtils.getInstance().setPossibleFocusing(mViewPager.getCurrentItem() > 0);
        // MAIN_TIMER plus one gives the handler's codes, so the default 0 shows the time since the
        // last break (what 1).
        updateTimer(SessionUtils.getInt(this, CodeDefinition.MAIN_TIMER, 0) + 1);
        int select = SessionUtils.getInt(this, CodeDefinition.WIDGET_SELECT_PARAM, 0);
        // A position above 0 is used once: it is reset to 0 before the switch.
        if (select > 0) {
            SessionUtils.putInt(this, CodeDefinition.WIDGET_SELECT_PARAM, 0);
            changeTab(select);
        }
    }

    @Override
    protected void onPause() {
        // Focus runs can start only while this screen is in front.
        StateUtils.getInstance().setPossibleFocusing(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mSensorControl.unregisterListener(mSensorManager);
        mSensorControl.stopSensorThread();
        DeviceControl.setRunning(false);
        super.onDestroy();
    }
}
