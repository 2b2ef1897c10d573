/*
 * Shows a theme's history as four tabs (each record, daily, weekly, monthly), swapping a
 * HistoryFragment into the history frame for whichever tab is selected. onCreate reads the theme
 * id from the intent, loads the theme for the toolbar title, and calls init, which builds the
 * tabs, attaches the selection listener and shows tab 0. getItem keeps one fragment per tab index,
 * so returning to a tab reuses the same instance and the data it already loaded. Each tab change
 * sends a screen view to the tracker before the fragment is replaced.
 */
package com.dalvedor.focustimerpro.view.history;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.view.common.BaseActivity;

import java.util.HashMap;

public class HistoryActivity extends BaseActivity {
    // View
    TabLayout tabLayout;
    FrameLayout mHistoryLayout;

    // Theme Information
    long themeId;
    Theme mTheme;

    // Tab Text
    int[] titleRes = {R.string.period_each, R.string.period_daily, R.string.period_weekly, R.string.period_monthly};

    // Database
    DatabaseUtils mDatabaseUtils;

    // Fragment
    HashMap<Integer, HistoryFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDatabaseUtils = new DatabaseUtils(this);

        // If the extra is missing, the id falls back to 0 and that id is still passed to
        // selectTheme.
        themeId = getIntent().getLongExtra(CodeDefinition.THEME_ID, 0);
        mTheme = mDatabaseUtils.selectTheme(themeId);

        // init must run before initActionbar because init calls setContentView; without it the
        // toolbar and title lookups would find no views.
        init();
        initActionbar();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("HistoryActivity"));

    }

    public void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(mTheme.getName());
    }

    /**
     * Returns the cached fragment for a tab position, or builds one whose arguments carry the
     * theme id and tab index that HistoryFragment.initValue reads. The tracker is handed over
     * before the fragment is shown. For example, the first selection of tab 2 creates and caches a
     * weekly fragment, and later selections of tab 2 return that same object.
     */
    public Fragment getItem(int tabIndex) {
        if (mFragments.containsKey(tabIndex)) {
            return mFragments.get(tabIndex);
        } else {
            Bundle args = new Bundle();
            args.putLong(CodeDefinition.THEME_ID, themeId);
            args.putInt(CodeDefinition.HISTORY_INDEX, tabIndex);

            HistoryFragment newFragment = new HistoryFragment();
            newFragment.setMTracker(mTracker);
            newFragment.setArguments(args);

            mFragments.put(tabIndex, newFragment);

            return newFragment;
        }
    }


    public void init() {
        mFragments = new HashMap<>();
        // Callers that start this activity for a result receive RESULT_OK when it closes.
        setResult(RESULT_OK);

        setContentView(R.layout.activtiy_history);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mHistoryLayout = (FrameLayout) findViewById(R.id.historyLayout);

        for (int titleResId : titleRes) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(titleResId)));
        }

        // Tabs are added before this listener is attached, so the first tab's automatic selection
        // never reaches it. The first fragment is therefore shown explicitly at the end of init.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        mTracker.setScreenName("History each records");

                        break;
                    case 1:
                        mTracker.setScreenName("History day records");
                        break;
                    case 2:
                        mTracker.setScreenName("History week records");
                        break;
                    case 3:
                        mTracker.setScreenName("History month records");
                        break;
                }

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Reusing a cached fragment rebuilds its view. HistoryFragment.init then finds its
                // groups already filled and binds them without querying again.
                ft.replace(R.id.historyLayout, getItem(tab.getPosition()), "HistoryFragment");
                ft.commit();


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab leaves the shown fragment in place.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //현재 화면에 대한 구글 트랙킹코드
        mTracker.setScreenName("History each records");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Shows tab 0's fragment on entry, since no tab-selected callback fires for it.
        ft.replace(R.id.historyLayout, getItem(0), "HistoryFragment");
        ft.commit();
    }
}
