package com.dalvedor.focustimerpro.view.common;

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
        ContextUtils.setLanguage(this, SessionUtils.getInt(this, CodeDefinition.LANGUAGE, 0));
        super.onCreate(savedInstanceState);
        mTracker = GoogleAnalytics.getInstance(this).newTracker("focus-timer");
    }

    @Override
    public void onClick(View v) {

    }
}
