/*
 * Lets the user choose the summary panel's wallpaper and switch the panel inactive. The stored
 * CHART_WALLPAPER name, defaulting to the first wallpaperListName entry, is loaded through Picasso
 * into the background layout. Tapping the selector opens ThemeWallpaperActivity; on RESULT_OK the
 * returned name is saved and shown. The switch saves CHART_INACTIVE as soon as it changes, while
 * the check button finishes with MAIN_REFRESH so the caller gets a refresh flag.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 *  실제로는 왼쪽 패널(summary panel) Activity
 */
public class LeftChartDetailActivity extends BaseActivity {

    /**
     * Name currently shown, set again on each initBackground call.
     */
    String backgroundSelectedName;
    String mWallpaperName;
    // Picasso keeps a Target only weakly: without this, it can be collected before it loads
    Target target;

    RelativeLayout mActionBar;
    /**
     * Last bitmap Picasso delivered; null until a load succeeds.
     */
    Bitmap mWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init(), which hands this name to initBackground.
        mWallpaperName = SessionUtils.getString(LeftChartDetailActivity.this, CodeDefinition.CHART_WALLPAPER, SettingUtils.wallpaperListName[0]);
        init();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("LeftChartDetailActivity"));
    }

    public void init() {
        setContentView(R.layout.activity_leftpanel_detail);
        initActionBar();
        initBackground(mWallpaperName);

        // The switch saves on every change, independently of the check button, so leaving with
        // back still keeps it.
        boolean chartInactive = SessionUtils.getBoolean(getBaseContext(), CodeDefinition.CHART_INACTIVE, false);
        Switch inactiveSwitch = (Switch)findViewById(R.id.inactive_switch);
        inactiveSwitch.setChecked(chartInactive);
        inactiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionUtils.putBoolean(getBaseContext(), CodeDefinition.CHART_INACTIVE, isChecked);
            }
        });
    }

    void setWallpaperName(int id){
        // Loads the resource scaled to 270x480 and sets it as the background once ready; each call
        // replaces target, so only the newest request stays referenced, and a failed load leaves
        // the old background.
        Picasso.with(this).load(id).resize(270, 480).into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                RelativeLayout layout = (RelativeLayout)findViewById(R.id.themeDetailBackground);
                layout.setBackground(new BitmapDrawable(getResources(), bitmap));
                mWallpaper = bitmap;
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    public void initBackground(String backgroundName) {
        backgroundSelectedName = backgroundName;
        // If the lookup or load throws, the exception is printed and the background stays as it
        // was, but the name below is still shown.
        try {
            setWallpaperName(ContextUtils.getBackgroundIdByString(this, backgroundName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView themeName = (TextView)findViewById(R.id.backgroundNameView);
        View selectView = findViewById(R.id.backgroundSelectView);
        // Runs on every initBackground call, re-registering the same listener each time.
        selectView.setOnClickListener(this);
        themeName.setText(backgroundName);
    }

    void initActionBar() {
        Toolbar toolBar = (Toolbar)findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);

        mActionBar = (RelativeLayout)findViewById(R.id.actionBar);
        View check = findViewById(R.id.check);
        check.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.thmdtl_sumpanel_info));
        // Makes the action bar transparent over the wallpaper; on KitKat and later the status bar
        // gets a black tint at 15% alpha.
        mActionBar.setBackground(null);
        mActionBar.setBackgroundColor(ContextCompat.getColor(LeftChartDetailActivity.this, R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
            tintManager.setStatusBarAlpha(0.15f);
        }
    }

    @Override
    public void onClick(View v) {
        // Check finishes with RESULT_OK and MAIN_REFRESH; the switch needs nothing here because
        // its own listener already saved it.
        if(v.getId() == R.id.check) {
            finishSave(true);
        } else if(v.getId() == R.id.inactive_switch) {

        } else  if(v.getId() == R.id.backgroundSelectView) {
            // Sends the stored wallpaper name so the picker can preselect it, with THEME_COLOR and
            // TODAY_TIME passed as zero.
            Intent intent = new Intent(this, ThemeWallpaperActivity.class);
            intent.putExtra(CodeDefinition.THEME_NAME, getString(R.string.thmlst_button_sumpanel));
            intent.putExtra(CodeDefinition.THEME_COLOR, 0);
            intent.putExtra(CodeDefinition.WALLPAPER_NAME, SessionUtils.getString(LeftChartDetailActivity.this, CodeDefinition.CHART_WALLPAPER, SettingUtils.wallpaperListName[0]));
            intent.putExtra(CodeDefinition.TODAY_TIME, 0L);
            startActivityForResult(intent, CodeDefinition.REQUEST_CHART_BACKGROUND);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED and no
        // refresh flag, though the wallpaper and switch are already saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * With false the intent is built but never attached, so the page closes with no result.
     */
    public void finishSave(boolean saveChagens) {
        Intent intent = new Intent();
        intent.putExtra(CodeDefinition.MAIN_REFRESH, true);
        if(saveChagens) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CodeDefinition.REQUEST_CHART_BACKGROUND) {
                // The name is saved before it is displayed, so it persists even if the page is
                // then left with back.
                SessionUtils.putString(LeftChartDetailActivity.this, CodeDefinition.CHART_WALLPAPER, data.getStringExtra(CodeDefinition.WALLPAPER_NAME));
                initBackground(data.getStringExtra(CodeDefinition.WALLPAPER_NAME));
            }
        }
    }
}
