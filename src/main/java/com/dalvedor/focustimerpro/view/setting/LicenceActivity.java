/*
 * Shows the licence layout under a gradient action bar whose title is the licence string,
 * replacing the manifest label that BaseActivity set.
 */
package com.dalvedor.focustimerpro.view.setting;

import android.os.Bundle;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;

/**
 * Lists the open-source licences of the libraries the app ships.
 */
public class LicenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);

        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        getSupportActionBar().setTitle(R.string.setg_info_license);
    }
}
