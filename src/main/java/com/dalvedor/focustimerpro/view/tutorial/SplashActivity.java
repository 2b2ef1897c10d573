/*
 * Start screen. Once TUTORIAL_CHECKED is saved it opens MainActivity and closes at once. Until
 * then it shows the tutorial pages with one dot per page, and the marked dot follows the page the
 * user swipes to.
 */
package com.dalvedor.focustimerpro.view.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.adapter.SplashAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.common.PagerPoint;
import com.dalvedor.focustimerpro.view.main.MainActivity;

/**
 * Launcher: the tutorial pages until the tutorial has been finished once, then the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionUtils.getBoolean(this, CodeDefinition.TUTORIAL_CHECKED, false)) {
            startActivity(new Intent(this, MainActivity.class));
            // With finish and return, no layout is set and this screen does not stay behind
            // MainActivity.
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        final LinearLayout points = (LinearLayout) findViewById(R.id.splash_points);
        SplashAdapter adapter = new SplashAdapter(getSupportFragmentManager(), this);
        // The dot count comes from the adapter so it matches the pages. The first dot is marked by
        // hand because the pager reports no selection for its initial page.
        PagerPoint.setOvalContainer(points, adapter.getCount(), this, R.drawable.micro_oval_selector);
        PagerPoint.changeOvalState(points, 0);

        ViewPager pager = (ViewPager) findViewById(R.id.splash_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerPoint.changeOvalState(points, position);
            }
        });
    }
}
