/*
 * Every screen's onCreate starts here: the saved language is applied before the framework creates
 * the activity, the title is then set again from the manifest label so that it shows in that
 * language, and an analytics tracker is kept in mTracker for subclasses. The empty onClick lets
 * subclasses call super.onClick.
 */
package com.dalvedor.focustimerpro.view.common;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of every screen: applies the saved language and holds the analytics tracker.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no saved value the language index is 0.
        ContextUtils.setLanguage(this, SessionUtils.getInt(this, CodeDefinition.LANGUAGE, 0));
        super.onCreate(savedInstanceState);
        try {
            // the manifest's label was read before the saved language was applied
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            // A labelRes of 0 means the activity declares no label of its own, so the application
            // label is used instead.
            setTitle(info.labelRes != 0 ? info.labelRes : info.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        mTracker = GoogleAnalytics.getInstance(this).newTracker("focus-timer");
    }

    @Override
    public void onClick(View v) {

    }
}
