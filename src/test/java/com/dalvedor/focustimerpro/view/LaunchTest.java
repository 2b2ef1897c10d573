/*
 * Walks the launch path on a fresh Robolectric install. SplashActivity shows a four-page tutorial
 * whose last page's start button opens MainActivity and finishes the splash. MainActivity's first
 * opening shows a dialog and a red toast that hides on click. A second launch then skips the
 * tutorial and goes straight to MainActivity.
 */
package com.dalvedor.focustimerpro.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.main.MainActivity;
import com.dalvedor.focustimerpro.view.tutorial.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's tutorial on the first run, the main screen straight away later.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsTutorialThenMainThenStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.splash_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button sits on the last page, and findVisible picks the copy on the page in
        // view.
        pager.setCurrentItem(3, false);
        TestSupport.idle();
        View start = TestSupport.findVisible(splash.getWindow().getDecorView(), R.id.start_button);
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first-run dialog is closed before the red toast is checked and clicked away.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_redtoast).getVisibility());
        main.findViewById(R.id.layout_main_redtoast).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_main_redtoast).getVisibility());

        // After the first run, a new splash starts MainActivity at once, and RED_CHECKED is set by
        // then.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionUtils.getBoolean(later, "RED_CHECKED", false));
    }
}
