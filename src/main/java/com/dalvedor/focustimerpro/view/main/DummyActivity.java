/*
 * Finishes itself at once and starts MainActivity in its place, so it never stays on screen.
 */
package com.dalvedor.focustimerpro.view.main;

import android.content.Intent;
import android.os.Bundle;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.common.BaseActivity;

public class DummyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_break);
        // Calling finish first still lets the following startActivity launch from this context.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
