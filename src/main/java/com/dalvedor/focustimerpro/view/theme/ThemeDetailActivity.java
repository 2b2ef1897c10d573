/*
 * Edits one theme, or creates one when the intent carries no nonzero theme id. onCreate builds or
 * loads the shared mTheme, then init wires up the title field, the colour row, the wallpaper
 * preview and the footer. User edits change mTheme and set isDiff, and finishActivity checks
 * isDiff before leaving. The check button writes mTheme through DatabaseUtils and returns a
 * refresh result. Delete runs in an AsyncTask, and a new wallpaper comes from
 * ThemeWallpaperActivity through onActivityResult. Whether a goal is on or off is kept in the sign
 * of the stored goal time.
 */
package com.dalvedor.focustimerpro.view.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.GoalTimePopup;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.joda.time.DateTime;

public class ThemeDetailActivity extends BaseActivity {

    /**
     * Theme id from the intent; 0 means a new theme is being created.
     */
    long id;
    int order;
    /**
     * Cleared in onCreate for a new theme before init reads it, since init, initActionBar and
     * initFooter all branch on it.
     */
    boolean isEdit = true;
    // Picasso keeps a Target only weakly: without this, it can be collected before it loads
    Target target;
    /**
     * Sent back as the "is_edit" extra; set just before a save or a delete finishes the screen.
     */
    boolean isSave = false;
    /**
     * Set by title, colour and wallpaper changes and cleared on save or delete; while true,
     * leaving asks for confirmation.
     */
    boolean isDiff = false;
    /**
     * Follows the goal switch; on save it decides whether the goal time is stored positive or
     * negated.
     */
    boolean goalTime = false;
    /**
     * Last state applied by deleteAnimation, so a repeated request does nothing.
     */
    boolean isShowDelete = false;
    /**
     * Latest Day of this theme, loaded only in edit mode, so it stays null for a new theme.
     */
    Day lastDay;
    EditText mTitleView;
    RelativeLayout mActionBar;
    Bitmap mWallpaper;
    Theme mTheme;
    DatabaseUtils mDatabaseUtils;
    /**
     * Wallpaper chosen on screen; it is copied into mTheme only when the user saves.
     */
    String backgroundSelectedName;
    TextView goalTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getLongExtra(CodeDefinition.THEME_ID, 0);
        mDatabaseUtils = new DatabaseUtils(this);

        // Zero is also the getLongExtra default, so a missing id starts a new theme too. A new
        // theme gets the untitled name, the first wallpaper, colour 0 and the caller's display
        // order, or 99 if none was passed.
        if (id == 0) {
            order = getIntent().getIntExtra("order", 99);
            mTheme = new Theme();
            mTheme.setName(getString(R.string.thmdtl_untitled));
            mTheme.setWallpaperType("JPG");
            mTheme.setTag("");
            mTheme.setManual(false);
            mTheme.setWallpaper(SettingUtils.wallpaperListName[0]);
            mTheme.setColorCode(0);
            mTheme.setDisplayOrder(order);
            isEdit = false;
        } else {
            mTheme = mDatabaseUtils.selectTheme(id);
        }

        // init needs isEdit and mTheme set first.
        init();
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("ThemeDetailActivity"));
    }

    public void init(){
        setContentView(R.layout.activity_theme_detail);

        initActionBar();
        mTitleView = (EditText) findViewById(R.id.name);

        // Only an existing theme fills the field and puts the cursor after the name; a new one
        // shows the hint.
        if (isEdit) {
            mTitleView.setText(mTheme.getName());
            mTitleView.setSelection(mTheme.getName().length());
        }
        // getColorCode indexes SettingUtils.colorResource, so it must stay within that array.
        mTitleView.setTextColor(ContextCompat.getColor(this,SettingUtils.colorResource[mTheme.getColorCode()]));
        mTitleView.setHintTextColor(ContextCompat.getColor(this,SettingUtils.colorResource[mTheme.getColorCode()]));
        initColorCode();
        initBackground(mTheme.getWallpaper());
        initFooter();
        // Any text change marks the screen dirty. An empty title dims the check button, matching
        // the empty-name check in onClick.
        mTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isDiff = true;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() <= 0){
                    findViewById(R.id.check).setAlpha(0.5f);
                } else {
                    findViewById(R.id.check).setAlpha(1.0f);
                }
            }
        });

        NestedScrollView view = (NestedScrollView) findViewById(R.id.scrollView);
        // In edit mode the keyboard is hidden and the list container is stretched to the screen
        // height minus 148dp and the status bar. In create mode the keyboard is shown for the name
        // and the delete button is removed.
        if(isEdit) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Log.e("height", ContextUtils.getHeight(this)+"");
            findViewById(R.id.themeListContainer).setMinimumHeight(ContextUtils.getHeight(this) - ContextUtils.pxFromDp(this, 148) - ContextUtils.getStatusBarHeight(this));
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            findViewById(R.id.delete).setVisibility(View.GONE);
        }
    }

    /**
     * Slides the delete button into place (translationY 0) or down by its own height. A request
     * that matches the current state returns early, so the animation is not restarted.
     */
    void deleteAnimation(boolean isShowDelete) {
        View view = findViewById(R.id.delete);
        if (isShowDelete && this.isShowDelete || !isShowDelete && !this.isShowDelete) {
            return;
        }
        if (isShowDelete) {
            view.animate().translationY(0);
        } else {
            view.animate().translationY(view.getHeight());
        }
        this.isShowDelete = isShowDelete;
    }

    /**
     * Loads the drawable resource scaled to 270x480 and sets it as the screen background once
     * loaded; a failed load leaves the current background in place.
     */
    void setWallpaperName(int id) {
        // Assigning a new Target drops the reference to the previous one, so only the latest
        // request is held.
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

    /**
     * Keeps the name for the later save, previews it and shows it as the label. If
     * getBackgroundIdByString throws, the error is only printed and the label still updates.
     */
    public void initBackground(String backgroundSelectedName) {
        this.backgroundSelectedName = backgroundSelectedName;
        try {
            setWallpaperName(ContextUtils.getBackgroundIdByString(this, backgroundSelectedName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView view = (TextView) findViewById(R.id.backgroundNameView);
        findViewById(R.id.backgroundSelectView).setOnClickListener(this);
        view.setText(backgroundSelectedName);
    }

    public void initFooter() {
        View footerLayout = findViewById(R.id.layout_footer);
        Switch goalSwitch = (Switch) findViewById(R.id.week_goal_switch);
        goalTimeView = (TextView) findViewById(R.id.goal_time);

        // A goal time of zero or below means off, so the switch starts unchecked; initGoalTime
        // then shows or hides the time row.
        if (mTheme.getGoalTime() <= 0) {
            goalSwitch.setChecked(false);
            initGoalTime(false);
        } else {
            goalSwitch.setChecked(true);
            initGoalTime(true);
        }

        goalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initGoalTime(isChecked);
            }
        });
        goalTimeView.setOnClickListener(this);

        // Statistics and the delete button apply only to a saved theme.
        if (!isEdit) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            lastDay = mDatabaseUtils.selectLastDay(id);
            TextView lastFocusView = (TextView)findViewById(R.id.last_focus_datetime);
            TextView totalFocusTimeView = (TextView) findViewById(R.id.total_focus_time);
            TextView totalFocusCountView = (TextView)findViewById(R.id.total_focus_count);
            TextView avgFocusTimeView = (TextView) findViewById(R.id.avg_focus_time);
            Button button = (Button) findViewById(R.id.delete);
            // With one theme left the button is shown selected; onClick separately refuses that
            // delete with a toast.
            if(mDatabaseUtils.selectThemeList().size() <= 1) {
                button.setSelected(true);
            }
            button.setOnClickListener(this);
            // A time above zero means a session was recorded, and its creation date is formatted
            // with the dateform_m_d_e pattern.
            if(lastDay.getTime() > 0){
                lastFocusView.setText(new DateTime(lastDay.getCreateDatetime()).toString(getString(R.string.dateform_m_d_e)));
            } else {
                lastFocusView.setText(getString(R.string.msg_no_saved_record));
            }
            long totalTime = mDatabaseUtils.totalFocusTimeByTheme(id);
            long totalCount = mDatabaseUtils.totalFocusTimeByCount(id);

            // The count check keeps the average from dividing by zero; for example, a total of
            // 3600 over 4 runs shows 900 per run. With no runs the views keep their layout text.
            if(totalCount > 0){
                totalFocusTimeView.setText(DateUtils.getTimeToV12L_(getBaseContext(),totalTime));
                avgFocusTimeView.setText(DateUtils.getTimeToV12L_(getBaseContext(),totalTime / totalCount) + getString(R.string.unit_per_run_adr));
                totalFocusCountView.setText(totalCount+"");
            }
        }
    }
    /**
     * Turning the goal on shows the time row and makes the value positive: 0 becomes the 10*60
     * default, and a stored -1500 becomes 1500.
     */
    @SuppressWarnings("deprecation")
    private void initGoalTime(boolean isOn) {
        View view = findViewById(R.id.goal_time_container);
        if (isOn) {
            view.setVisibility(View.VISIBLE);
            goalTime = true;
            // a negative goal time keeps the value of a disabled goal
            if (mTheme.getGoalTime() == 0) {
                mTheme.setGoalTime(10*60);
            } else if (mTheme.getGoalTime() < 0) {
                mTheme.setGoalTime(mTheme.getGoalTime() * -1);
            }

            goalTimeView.setText(DateUtils. getTimeToV12L_(getBaseContext(),mTheme.getGoalTime()));
        } else {
            // Turning it off only hides the row and clears the flag; the sign is changed later, on
            // save.
            view.setVisibility(View.GONE);
            goalTime = false;
        }
    }

    /**
     * Builds one equal-width button for each entry of SettingUtils.colorSelector, tagged with its
     * index, and preselects the theme's current colour.
     */
    public void initColorCode(){
        final LinearLayout colorLayout = (LinearLayout)findViewById(R.id.color_container);
        // Clearing first keeps repeated calls from stacking a second set of buttons.
        colorLayout.removeAllViews();

        for(int i = 0; i< SettingUtils.colorSelector.length; i++){
            final ImageButton button = new ImageButton(this);
            button.setBackground(null);
            button.setImageDrawable(ContextUtils.getDrawable(this, SettingUtils.colorSelector[i]));
            button.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            button.setTag(i);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the colour index. All siblings are deselected first so exactly
                    // one stays selected, and the title text takes the new colour at once.
                    int id=(int)view.getTag();
                    for (int j=0; j< colorLayout.getChildCount(); j++){
                        colorLayout.getChildAt(j).setSelected(false);
                    }
                    view.setSelected(true);
                    mTheme.setColorCode(id);
                    isDiff = true;
                    mTitleView.setTextColor(ContextCompat.getColor(getBaseContext(),SettingUtils.colorResource[mTheme.getColorCode()]));
                }
            });
            if (i == mTheme.getColorCode()) button.setSelected(true);
            colorLayout.addView(button);
        }
    }

    /**
     * The title text and the check button's opacity depend on isEdit. A new theme starts with a
     * dimmed check until a name is typed.
     */
    void initActionBar(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        mActionBar = (RelativeLayout)findViewById(R.id.actionBar);
        findViewById(R.id.check).setOnClickListener(this);
        if(isEdit){
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.thmdtl_thm_info));
        } else {
            ((TextView)findViewById(R.id.title)).setText(getString(R.string.thmdtl_new_theme));
            findViewById(R.id.check).setAlpha(0.5f);
        }
        mActionBar.setBackground(null);
        mActionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // The status bar tint of black at 15% is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
            tintManager.setStatusBarAlpha(0.15f);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.check){
            // An empty title cancels the save, the same rule that dims the check button.
            if(mTitleView.getText().toString().length() <= 0) return;
            isSave = true;
            isDiff = false;
            mTheme.setName(mTitleView.getText().toString());
            // With the goal off, the value is stored negated (a goal already off stays so),
            // because initFooter reads a value of zero or below as off.
            if (!goalTime) {
                mTheme.setGoalTime(Math.abs(mTheme.getGoalTime()) * -1);
            }
            // The wallpaper chosen on screen reaches mTheme only here.
            mTheme.setWallpaper(backgroundSelectedName);
            if(isEdit) {

                mDatabaseUtils.updateTheme(mTheme);
            } else {
                // A failed insert is only printed; finishSave still returns RESULT_OK.
                try {
                    mDatabaseUtils.makeTheme(mTheme);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finishSave(true);
        }
        else if(v.getId() == R.id.delete){
            // The last remaining theme cannot be deleted.
            if(mDatabaseUtils.selectThemeList().size() <= 1){
                Toast.makeText(getBaseContext(),getString(R.string.thmdtl_del_msg_err_min_1_thm),Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.thmdtl_del_msg_explain));
            // Confirming clears isDiff and deletes through UpdateProgress, which then finishes the
            // screen.
            builder.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isSave = true;
                    isDiff = false;
                    new UpdateProgress().execute();
                }
            });
            builder.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else if (v.getId() == R.id.goal_time){
            // The popup starts from the current goal and reports the chosen value through
            // goalTimeHandler.
            new GoalTimePopup(this, goalTimeHandler, mTheme.getGoalTime()).show();
            this.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Theme Setting")
                    .setAction("Goal Time Popup")
                    .build());
        } else if(v.getId() == R.id.backgroundSelectView){
            // Passes the current name, colour, wallpaper and last day's time so the picker can
            // preview the theme. A new theme has no lastDay, so 0 is sent.
            Intent intent = new Intent(this, ThemeWallpaperActivity.class);
            intent.putExtra(CodeDefinition.THEME_NAME,mTitleView.getText().toString());
            intent.putExtra(CodeDefinition.THEME_COLOR,mTheme.getColorCode());
            intent.putExtra(CodeDefinition.WALLPAPER_NAME,backgroundSelectedName);
            if (lastDay == null){
                intent.putExtra(CodeDefinition.TODAY_TIME, (long) 0);
            } else {
                intent.putExtra(CodeDefinition.TODAY_TIME,lastDay.getTime());
            }
            startActivityForResult(intent,CodeDefinition.REQUEST_THEME_BACKGROUND);
        }
    }

    /**
     * Back goes through finishActivity, so unsaved changes are confirmed first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishActivity();
        }
        return false;
    }

    /**
     * Receives the goal chosen in the popup in msg.what; a value of -1 is ignored. It runs on the
     * main looper because it updates a view.
     */
    Handler goalTimeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                goalTimeView.setText(DateUtils.getTimeToV12L_(getBaseContext(),msg.what));
                mTheme.setGoalTime(msg.what);
            }
        }
    };

    /**
     * Hides the keyboard, then closes at once, or, when isDiff is set, after a yes in the dialog.
     * This path sets no result.
     */
    public void finishActivity(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleView.getWindowToken(), 0);
        if(isDiff){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.exit_page_msg_adr));
            builder.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        } else {
            finish();
        }
    }
    /**
     * The result tells the caller to refresh, gives the theme's display order as the click
     * position and says whether a save happened. The delete path passes false, so the intent is
     * built but not delivered.
     */
    public void finishSave(boolean isResult){
        Intent intent = new Intent();
        intent.putExtra(CodeDefinition.MAIN_REFRESH, true);
        intent.putExtra(CodeDefinition.CLICK_POSITION, mTheme.getDisplayOrder());
        intent.putExtra("is_edit", isSave);
        if(isResult) setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Deletes the current theme and logs a Delete event, then finishes on the main thread without
     * setting a result.
     */
    private class UpdateProgress extends AsyncTask<Void,Void,Void> {
        /**
         * Created with the task, so it shows before work starts and is dismissed in onPostExecute.
         */
        LoadingPopup loadingPopup = new LoadingPopup(ThemeDetailActivity.this);
        @Override
        protected void onPreExecute() {
            loadingPopup.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread, so only the database delete and the tracker hit happen
            // here, with no view access.
            mDatabaseUtils.deleteTheme(id);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Theme")
                    .setAction("Delete")
                    .build());
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            // Back on the main thread: the popup is dismissed before the screen finishes.
            loadingPopup.dismiss(false);
            finishSave(false);
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. An accepted one marks the screen dirty and previews
        // the returned wallpaper name.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CodeDefinition.REQUEST_THEME_BACKGROUND:
                isDiff = true;
                initBackground(data.getStringExtra(CodeDefinition.WALLPAPER_NAME));
                break;
        }
    }
}
