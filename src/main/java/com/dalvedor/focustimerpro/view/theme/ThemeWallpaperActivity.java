/*
 * Lets the user pick a wallpaper for a theme while previewing it behind the theme's name, colour
 * and last recorded time, all read from the launching intent. Items in the horizontal list built
 * with ThemeWallpaperAdapter send taps to onClick, which reloads the preview and remembers the
 * tapped name. The check button returns that name as the activity result.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.adapter.ThemeWallpaperAdapter;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;

public class ThemeWallpaperActivity extends BaseActivity {
    String mThemeName;
    /**
     * Wallpaper currently previewed; starts as the caller's choice and is returned on check.
     */
    String mWallpaperName;
    int mThemeColor;
    Bitmap mWallpaper;
    // Picasso keeps a Target only weakly: without this, it can be collected before it loads
    Target target;
    DatabaseUtils mDatabaseUtils;
    /**
     * Time shown in the preview header; 0 when the caller had no recorded day.
     */
    Long mTodayTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_wallpaper);
        mThemeName = getIntent().getStringExtra(CodeDefinition.THEME_NAME);
        mWallpaperName = getIntent().getStringExtra(CodeDefinition.WALLPAPER_NAME);
        mThemeColor = getIntent().getIntExtra(CodeDefinition.THEME_COLOR,0);
        mTodayTime = getIntent().getLongExtra(CodeDefinition.TODAY_TIME, 0);
        mDatabaseUtils = new DatabaseUtils(this);
        // The extras above must be read before init uses them.
        initActionBar();
        init();
    }

    void initActionBar(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        RelativeLayout actionBar = (RelativeLayout)findViewById(R.id.actionBar);
        findViewById(R.id.check).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.thmdtl_wallpaper));
        actionBar.setBackground(null);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.themeStatus);
    }

    public void init(){
        TextView themeNameView = (TextView)findViewById(R.id.themeName);
        TextView recordingTimeView = (TextView)findViewById(R.id.recodingTime);
        themeNameView.setText(mThemeName);
        themeNameView.setTextColor(ContextCompat.getColor(this,SettingUtils.colorResource[mThemeColor]));
        int height_number = getResources().getDimensionPixelSize(R.dimen.header_number);
        int height_kind = getResources().getDimensionPixelSize(R.dimen.header_text);
        // The time text uses the header_number and header_text dimensions for its digits and
        // labels.
        recordingTimeView.setText(DateUtils.getTimeToF2L0(this,mTodayTime,height_number,height_kind));

        try {
            setWallpaperName(ContextUtils.getBackgroundIdByString(this, mWallpaperName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the theme name equals the summary panel label, the preview layout is hidden.
        if(mThemeName.equals(getString(R.string.thmlst_button_sumpanel))){
            findViewById(R.id.previewLayout).setVisibility(View.GONE);
        }
        final RecyclerView wallpaperListView = (RecyclerView) findViewById(R.id.wallpaperListView);
        final ThemeWallpaperAdapter wallpaperAdapter = new ThemeWallpaperAdapter(
                Arrays.asList(SettingUtils.wallpaperListName), this, mWallpaperName, this);
        // The list scrolls to the current wallpaper; a name not in SettingUtils.wallpaperListName
        // falls back to position 0.
        int selectedIndex = Arrays.asList(SettingUtils.wallpaperListName).indexOf(mWallpaperName);
        selectedIndex = (selectedIndex == -1) ? 0 : selectedIndex;

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        wallpaperListView.setLayoutManager(manager);
        wallpaperListView.setAdapter(wallpaperAdapter);
        wallpaperListView.scrollToPosition(selectedIndex);
    }

    /**
     * Loads the drawable scaled to 270x480 and sets it as the preview background; a failed load
     * keeps the previous one.
     */
    void setWallpaperName(int id) {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ((RelativeLayout) findViewById(R.id.themeDetailBackground)).setBackground(new BitmapDrawable(getResources(), bitmap));
                mWallpaper = bitmap;
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {}
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        Picasso.with(this).load(id).resize(270, 480).into(target);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Returns the last tapped name, or the one passed in if nothing was tapped.
        if(view.getId() == R.id.check){
            Intent intent = new Intent();
            intent.putExtra(CodeDefinition.WALLPAPER_NAME,mWallpaperName);
            setResult(RESULT_OK, intent);
            finish();
        } else if(view.getId() == R.id.backgroundView){
            // Each list item's tag is its wallpaper name, which becomes the preview and the value
            // returned on check.
            mWallpaperName = (String) view.getTag();
            setWallpaperName(ContextUtils.getBackgroundIdByString(this, mWallpaperName));
        }
    }
}
