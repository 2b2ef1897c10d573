/*
 * Settings screen that loads each preference index from SessionUtils, shows its label from the
 * matching SettingUtils array, and opens SettingDetailActivity with the option list so the user
 * can change it. Picks come back in onActivityResult keyed by request code, where the field, the
 * label and the stored value are updated together, sometimes only after a runtime permission
 * check, and some picks also trigger a vibration or sound. resultIntent gathers a MAIN_REFRESH
 * flag for the caller and is returned on back press or after a language change. Standard time and
 * language changes run on UpdateProgress behind a loading popup.
 */
package com.dalvedor.focustimerpro.view.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.cloudingdata.DataListener;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.utils.TestUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.LoadingPopup;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity{

    /**
     * Created in onCreate and passed to setResult on back press or after a language change; cases
     * in onActivityResult only add the MAIN_REFRESH extra, so the flag accumulates across several
     * changes in one visit.
     */
    Intent resultIntent;


    /**
     * Built in onCreate after init(); in this file it is used only by UpdateProgress, which starts
     * after a user pick, so it is set by then.
     */
    DatabaseUtils mDatabaseUtils;
    TextView dateOfWeekView;
    TextView notificationView;
    TextView standardTimeView;
    TextView languageView;
    TextView resumingView;
    TextView focusingDimView;
    TextView hardFocusingView;
    TextView settingsRemainingTime;
    TextView focusAlarmView;
    TextView breakAlarmView;

    /**
     * Package version text for the contact email, e.g. version name 2.0 and code 20 give "2.0
     * (#20)"; it stays "0.0" if the lookup fails.
     */
    String version;
    /**
     * Each int below is the selected index into its SettingUtils array and mirrors the
     * SessionUtils value under the matching key; onActivityResult keeps field, label and stored
     * value in step.
     */
    int startDateOfWeek;
    int notification;
    int standardTime;
    int language;
    int resumingCondition;
    int remainingTime;
    int focusAlarm;
    int breakAlarm;

    int focusingDim;
    int hardFocusing;

    /**
     * Returns the live intent, not a copy, so a caller that adds extras changes what this activity
     * returns.
     */
    public Intent getResultIntent() {
        return resultIntent;
    }

    /*=========================================
     *         생명주기 관련 함수
     * ===========================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = new Intent();
        // The layout must be set before init(), which looks up every view with findViewById.
        setContentView(R.layout.activity_settings);

        init();
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("SettingActivity"));


        mDatabaseUtils = new DatabaseUtils(this);


    }



    /**
     * Reads stored values before looking up views, so the one-time conversions below are written
     * back before any label is drawn from them.
     */
    public void init(){

        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));

        // Defaults used when a key is missing: week start 0, standard time 1, language 0,
        // notification 1; each value must be a valid index into its SettingUtils array, since the
        // setText calls below index the arrays directly.
        startDateOfWeek = SessionUtils.getInt(this, CodeDefinition.START_DATE_OF_WEEK,0);
        standardTime = SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME,1);
        language = SessionUtils.getInt(this, CodeDefinition.LANGUAGE,0);
        notification = SessionUtils.getInt(this, CodeDefinition.NOTIFICATION,1);

        // If DICTIONARY holds any value other than -1, resuming condition is forced to 1 and the
        // key is removed, so this conversion happens at most once; with no DICTIONARY key the
        // stored resuming condition is read as is.
        if(SessionUtils.getInt(this,CodeDefinition.DICTIONARY,-1) != -1) {

            SessionUtils.putInt(this, CodeDefinition.RESUMING_CONDITION, 1);
            SessionUtils.remove(this, CodeDefinition.DICTIONARY);
        }
        resumingCondition = SessionUtils.getInt(this, CodeDefinition.RESUMING_CONDITION,0);

        focusingDim = SessionUtils.getInt(this, CodeDefinition.FOCUSING_DIM,1);

        hardFocusing = SessionUtils.getInt(this, CodeDefinition.HARD_FOCUSING,0);

        // The first read uses default 2; if the migration flag is not yet set, the value is read
        // again below with default 0 and shifted.
        remainingTime = SessionUtils.getInt(this, CodeDefinition.REMAINING_TIME, 2);
        // Runs once, as in TimerPopup: an unset index stays at 22:00 (index 2)
        if(!SessionUtils.getBoolean(this, CodeDefinition.REMAINING_TIME_MIGRATION, false)){
            // Shifts a stored index up by two, e.g. stored 1 becomes 3, and writes both the
            // shifted value and the flag so a later opening does not shift it again.
            remainingTime = SessionUtils.getInt(this, CodeDefinition.REMAINING_TIME, 0);
            SessionUtils.putInt(this, CodeDefinition.REMAINING_TIME, remainingTime + 2);
            remainingTime += 2;
            SessionUtils.putBoolean(this, CodeDefinition.REMAINING_TIME_MIGRATION, true);
        }

        focusAlarm = SessionUtils.getInt(this, CodeDefinition.FOCUS_ALARM,0);
        breakAlarm = SessionUtils.getInt(this, CodeDefinition.BREAK_ALARM,0);

        //버전정보
        version="0.0";
        // Any failure in the package lookup is printed and leaves version at "0.0".
        try {
            PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = i.versionName + " (#" + i.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }

        dateOfWeekView = findViewById(R.id.settings_weekday);
        notificationView = findViewById(R.id.settings_notification);
        standardTimeView = findViewById(R.id.settings_standard_time);
        languageView = findViewById(R.id.settings_language);
        resumingView = findViewById(R.id.settings_resuming);
        focusingDimView = findViewById(R.id.settings_focusing_dim);
        hardFocusingView = findViewById(R.id.settings_hard_focusing);
        settingsRemainingTime = findViewById(R.id.settings_remaining_time);
        focusAlarmView = findViewById(R.id.settings_focus_alarm);
        breakAlarmView= findViewById(R.id.settings_break_alarm);

        // Each label is looked up by the index just read; remainingTimeText and standardTimeText
        // are also used in onClick as ready string lists, while the other arrays go through
        // getResToString there.
        dateOfWeekView.setText(SettingUtils.dateOfWeek[startDateOfWeek]);
        standardTimeView.setText(SettingUtils.standardTimeText[standardTime]);
        languageView.setText(getString(SettingUtils.language[language]));
        notificationView.setText(SettingUtils.notification[notification]);
        resumingView.setText(SettingUtils.resumingConditionSummary[resumingCondition]);
        focusingDimView.setText(SettingUtils.focusingDim[focusingDim]);
        hardFocusingView.setText(SettingUtils.hardFocusingMode[hardFocusing]);
        settingsRemainingTime.setText(SettingUtils.remainingTimeText[remainingTime]);
        focusAlarmView.setText(SettingUtils.focusAlarm[focusAlarm]);
        breakAlarmView.setText(SettingUtils.breakAlarm[breakAlarm]);

        //리스너 등록
        findViewById(R.id.layout_settings_weekday).setOnClickListener(this);
        findViewById(R.id.layout_settings_standard_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_language).setOnClickListener(this);
        findViewById(R.id.layout_settings_notification).setOnClickListener(this);
        findViewById(R.id.layout_settings_resuming).setOnClickListener(this);
        findViewById(R.id.layout_settings_focusing_dim).setOnClickListener(this);
        findViewById(R.id.layout_settings_hard_focusing).setOnClickListener(this);
        findViewById(R.id.layout_settings_screen_capture).setOnClickListener(this);
        findViewById(R.id.layout_settings_focus_alarm).setOnClickListener(this);
        findViewById(R.id.layout_settings_break_alarm).setOnClickListener(this);
        findViewById(R.id.layout_settings_remaining_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_contact).setOnClickListener(this);
        findViewById(R.id.layout_settings_about).setOnClickListener(this);
        findViewById(R.id.layout_settings_time_test).setOnClickListener(this);
        findViewById(R.id.layout_settings_dummy_data).setOnClickListener(this);
        findViewById(R.id.layout_settings_backup_restore).setOnClickListener(new DataListener(this));

        findViewById(R.id.layout_settings_reset).setOnClickListener(this);

        // The development rows stay hidden unless the DEVELOPMENT_MODE flag has been saved, which
        // onActivityResult does after AboutActivity returns RESULT_OK.
        if(SessionUtils.getBoolean(this, CodeDefinition.DEVELOPMENT_MODE, false))
            findViewById(R.id.development_layout).setVisibility(View.VISIBLE);

        // Each NEW indicator is shown or hidden by its saved key; clicking the matching row in
        // onClick calls setGoneNewIndicator with the same key and view.
        SettingUtils.newIndicatorVisible(this, CodeDefinition.NEW_INDICATOR_LANGUAGE, findViewById(R.id.niLanguage));
        SettingUtils.newIndicatorVisible(this, CodeDefinition.NEW_INDICATOR_CAPTURE, findViewById(R.id.niCapture));
        SettingUtils.newIndicatorVisible(this, CodeDefinition.NEW_INDICATOR_RESET, findViewById(R.id.niReset));

    }

    /**
     * Contact, about and the two test rows act at once and return; every other row falls through
     * to build a SettingDetailActivity request with the option strings, a title and the current
     * index, and the request code tells onActivityResult which setting came back.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.layout_settings_contact){
            // Opens an email chooser whose body carries the version text built in init, followed
            // by "(Adr)".
            Intent ems = new Intent(Intent.ACTION_SEND);
            ems.setType("text/plain");
            ems.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});//받는사람 메일 주소 여러개 가능
            ems.putExtra(Intent.EXTRA_TEXT, "Version : " + version + "(Adr)");// 내용
            startActivity(Intent.createChooser(ems, "Choose Email Client"));
            return;
        }
        else if(v.getId() == R.id.layout_settings_about){
            // Started for a result so that a RESULT_OK from AboutActivity turns development mode
            // on in onActivityResult.
            startActivityForResult(new Intent(this,AboutActivity.class),CodeDefinition.REQUEST_DEVELOPMENT_MODE);
            return;
        }
        else if(v.getId() == R.id.layout_settings_time_test){
            TestUtils.sleepTest(this);
            return;
        }
        else if(v.getId() == R.id.layout_settings_dummy_data){
            TestUtils.dummyData(this);
            return;
        }

        // Defaults for a click that matches no branch below: an empty list, request code 1000 and
        // checked item 0 still start SettingDetailActivity.
        String[] atmp = new String[0];
        int mode=1000, checkedItem = 0;

        String msg = getString(R.string.setg_title_setting);
        Intent intent = new Intent(this, SettingDetailActivity.class);

        List<String> data = new ArrayList<String>();

        if(v.getId() == R.id.layout_settings_weekday){
            atmp = SettingUtils.getResToString(SettingUtils.dateOfWeek, this);
            checkedItem = startDateOfWeek;
            msg = getString(R.string.setg_starting_wkday);
            mode = CodeDefinition.REQUEST_START_DATE_OF_WEEK;
        }

        else if(v.getId() == R.id.layout_settings_notification) {
            atmp = SettingUtils.getResToString(SettingUtils.notification, this);
            checkedItem = notification;
            msg = getString(R.string.setg_starting_notification);
            mode = CodeDefinition.REQUEST_NOTIFICATION;
        }

        else if(v.getId() == R.id.layout_settings_focus_alarm) {
            atmp = SettingUtils.getResToString(SettingUtils.focusAlarm, this);
            msg = getString(R.string.setg_section_alarm);
            mode = CodeDefinition.REQUEST_FOCUS_ALARM;
            checkedItem = focusAlarm;
        }

        else if(v.getId() == R.id.layout_settings_break_alarm) {
            atmp =SettingUtils.getResToString(SettingUtils.breakAlarm, this);
            checkedItem = breakAlarm;
            msg = getString(R.string.pop_alarm_title_break);
            mode = CodeDefinition.REQUEST_BREAK_ALARM;

            // Only the break-alarm request adds the isAlarm extra; the focus-alarm request does
            // not.
            intent.putExtra("isAlarm",true);
        }

        else if(v.getId() == R.id.layout_settings_remaining_time) {
            // This list and the standard-time list are string arrays used as they are, not
            // resource ids converted with getResToString.
            atmp = SettingUtils.remainingTimeText;
            msg = getString(R.string.setg_subtimer_endtime);
            mode = CodeDefinition.REQUEST_REMAINING_TIME;
            checkedItem = remainingTime;
        }

        else if(v.getId() == R.id.layout_settings_resuming) {
            atmp = SettingUtils.getResToString(SettingUtils.resumingCondition, this);
            msg = getString(R.string.setg_resuming_condition);
            mode = CodeDefinition.REQUEST_RESUMING_CONDITION;
            checkedItem = resumingCondition;
        }

        else if(v.getId() == R.id.layout_settings_focusing_dim) {
            atmp = SettingUtils.getResToString(SettingUtils.focusingDim, this);
            msg = getString(R.string.focusing_dim);
            mode = CodeDefinition.REQUEST_FOCUSING_DIM;
            checkedItem = focusingDim;
        }

        else if(v.getId() == R.id.layout_settings_standard_time) {
            atmp = SettingUtils.standardTimeText;
            msg = getString(R.string.setg_reset_time);
            mode = CodeDefinition.REQUEST_STANDARD_TIME;
            checkedItem = standardTime;
        }

        else if(v.getId() == R.id.layout_settings_hard_focusing) {
            atmp = SettingUtils.getResToString(SettingUtils.hardFocusingMode, this);
            msg = getString(R.string.setg_super_focus_mode);
            mode = CodeDefinition.REQUEST_HARD_FOCUSING;
            checkedItem = hardFocusing;
        }
        else if(v.getId() == R.id.layout_settings_language) {
            atmp = SettingUtils.getResToString(SettingUtils.language, this);
            msg = getString(R.string.setg_language);
            mode = CodeDefinition.REQUEST_LANGUAGE;
            checkedItem = language;

            // Opening the language list hides its NEW indicator even if the user then cancels the
            // pick.
            SettingUtils.setGoneNewIndicator(this, CodeDefinition.NEW_INDICATOR_LANGUAGE, findViewById(R.id.niLanguage));
        }
        else if(v.getId() == R.id.layout_settings_screen_capture) {
            atmp = SettingUtils.getResToString(SettingUtils.screenCaptureMenu, this);
            msg = getString(R.string.setg_screen_capture);
            mode = CodeDefinition.REQUEST_CAPTURE;
            // Capture and reset are action menus with no current choice, so a negative index is
            // sent in check_position; capture uses -2 and reset uses -1.
            checkedItem = -2; //없는 아이템이면 됨..

            SettingUtils.setGoneNewIndicator(this, CodeDefinition.NEW_INDICATOR_CAPTURE, findViewById(R.id.niCapture));

        }
        else if(v.getId() == R.id.layout_settings_reset) {
            atmp = SettingUtils.getResToString(SettingUtils.deleteRecords, this);
            msg = getString(R.string.setg_del_all_hst);
            mode = CodeDefinition.REQUEST_RESET;
            checkedItem = -1; //없는 아이템이면 됨..

            SettingUtils.setGoneNewIndicator(this, CodeDefinition.NEW_INDICATOR_RESET, findViewById(R.id.niReset));

        }

        // Copies the array into an ArrayList because putStringArrayListExtra takes an ArrayList;
        // the cast holds because data was created as one.
        for (String anAtmp : atmp) {
            data.add(anAtmp);
        }
        intent.putStringArrayListExtra("list",(ArrayList<String>) data);
        intent.putExtra("title",msg);
        intent.putExtra("check_position",checkedItem);
        // mode becomes the request code that onActivityResult switches on.
        startActivityForResult(intent,mode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so the
        // caller receives resultIntent with any MAIN_REFRESH flag.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            setResult(RESULT_OK, resultIntent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The notification-access return is handled before the RESULT_OK check, so it is evaluated
     * whatever result code the system settings screen sends back; all other requests are ignored
     * unless the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CodeDefinition.REQUEST_NOTIFICATION_ACCESS){
            // Hard focusing is switched on only when the enabled notification listener list from
            // secure settings contains CodeDefinition.PACKAGE_NAME as a substring; otherwise
            // nothing changes.
            if(Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners") != null && Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(CodeDefinition.PACKAGE_NAME)) {
                hardFocusing = 1;
                hardFocusingView.setText(SettingUtils.hardFocusingMode[hardFocusing]);
                SessionUtils.putInt(this, CodeDefinition.HARD_FOCUSING, 1);
            }

            return;
        }

        if (resultCode != RESULT_OK) return;

        // A missing data intent or a missing extra yields index 0, so a RESULT_OK with no data
        // selects the first option of the requested setting.
        int num=0;
        if(data != null)
            num = data.getIntExtra("check_position",0);

        switch(requestCode){
            case CodeDefinition.REQUEST_START_DATE_OF_WEEK:
                startDateOfWeek = num;
                dateOfWeekView.setText(SettingUtils.dateOfWeek[num]);
                SessionUtils.putInt(this, CodeDefinition.START_DATE_OF_WEEK, num);
                resultIntent.putExtra(CodeDefinition.MAIN_REFRESH,true);
                break;

            case CodeDefinition.REQUEST_NOTIFICATION:
                // Index 3 is applied only after CAMERA permission is granted, with the field,
                // label and stored value set in the callback; a denial shows a toast and keeps the
                // old value. Other indexes apply at once, and 1 or 2 then call vibrate(400) or
                // startSoundEffect.
                if(num == 3) {
                    final int checkPosition = num;
                    new TedPermission(this).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            notification = checkPosition;
                            notificationView.setText(SettingUtils.notification[checkPosition]);
                            SessionUtils.putInt(getBaseContext(), CodeDefinition.NOTIFICATION, checkPosition);
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Toast.makeText(SettingActivity.this, getString(R.string.cant_led_notification), Toast.LENGTH_SHORT).show();
                        }
                    }).setDeniedMessage(getString(R.string.cant_led_notification))
                            .setPermissions(Manifest.permission.CAMERA).check();

                }
                else{
                    notification = num;
                    notificationView.setText(SettingUtils.notification[num]);
                    SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, num);

                    if(num == 1)
                        DeviceControl.getInstance().vibrate(400);
                    else if(num == 2)
                        DeviceControl.getInstance().startSoundEffect();

                }
                break;

            case CodeDefinition.REQUEST_FOCUS_ALARM:
                // Same pattern as the notification case, but here index 2 is the one gated on
                // CAMERA permission, and indexes 0 and 1 trigger vibrate(400) and
                // accomplishSoundEffect.
                if(num == 2) {
                    final int checkPosition = num;
                    new TedPermission(this).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            focusAlarm = checkPosition;
                            focusAlarmView.setText(SettingUtils.focusAlarm[checkPosition]);
                            SessionUtils.putInt(getBaseContext(), CodeDefinition.FOCUS_ALARM, checkPosition);
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Toast.makeText(SettingActivity.this, getString(R.string.cant_led_notification), Toast.LENGTH_SHORT).show();
                        }
                    }).setDeniedMessage(getString(R.string.cant_led_notification))
                            .setPermissions(Manifest.permission.CAMERA).check();

                }
                else{
                    focusAlarm = num;
                    focusAlarmView.setText(SettingUtils.focusAlarm[num]);
                    SessionUtils.putInt(this, CodeDefinition.FOCUS_ALARM, num);

                    if(num == 0)
                        DeviceControl.getInstance().vibrate(400);
                    else if(num == 1)
                        DeviceControl.getInstance().accomplishSoundEffect();
                }
                break;
            case CodeDefinition.REQUEST_BREAK_ALARM:
                // Break alarm needs no permission: it is saved at once, then index 0 calls
                // vibrate(400) and index 1 plays breakSoundEffect.
                breakAlarm = num;
                breakAlarmView.setText(SettingUtils.breakAlarm[num]);
                SessionUtils.putInt(this, CodeDefinition.BREAK_ALARM, num);

                if(num == 0)
                    DeviceControl.getInstance().vibrate(400);
                else if(num == 1)
                    DeviceControl.getInstance().breakSoundEffect();

                break;

            case CodeDefinition.REQUEST_REMAINING_TIME:
                remainingTime = num;
                settingsRemainingTime.setText(SettingUtils.remainingTimeText[num]);
                SessionUtils.putInt(this, CodeDefinition.REMAINING_TIME, num);
                break;

            case CodeDefinition.REQUEST_RESUMING_CONDITION:
                resumingCondition = num;
                resumingView.setText(SettingUtils.resumingConditionSummary[num]);
                SessionUtils.putInt(this, CodeDefinition.RESUMING_CONDITION, num);
                break;

            case CodeDefinition.REQUEST_STANDARD_TIME:
                // Picking the current standard time returns early, so no database update runs and
                // no MAIN_REFRESH is added.
                if(standardTime == num)
                    return;
                standardTime = num;
                standardTimeView.setText(SettingUtils.standardTimeText[standardTime]);
                SessionUtils.putInt(this, CodeDefinition.STANDARD_TIME, num);

                // Runs updateStandardTime on a background thread with job code 0; the screen stays
                // open afterward, unlike after the language job.
                new UpdateProgress().execute(0);

                resultIntent.putExtra(CodeDefinition.MAIN_REFRESH,true);

                break;

            // Any RESULT_OK from AboutActivity enables development mode, both showing the rows now
            // and saving the flag for later visits.
            case CodeDefinition.REQUEST_DEVELOPMENT_MODE:
                findViewById(R.id.development_layout).setVisibility(View.VISIBLE);
                SessionUtils.putBoolean(this, CodeDefinition.DEVELOPMENT_MODE,true);
                break;

            // DataListener starts the cloud screen under this code. The case only reloads
            // STANDARD_TIME from SessionUtils and asks for a main refresh.
            case CodeDefinition.REQUEST_BACKUP_RESTORE:
                resultIntent.putExtra(CodeDefinition.MAIN_REFRESH,true);
                standardTime = SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME,1);
                standardTimeView.setText(SettingUtils.standardTimeText[standardTime]);
                break;

            case CodeDefinition.REQUEST_HARD_FOCUSING: //hard focusing
                // Turning hard focusing on needs READ_PHONE_STATE and notification access. If
                // access is missing, nothing is saved here and the flow goes through the listener
                // settings screen, whose return under REQUEST_NOTIFICATION_ACCESS saves the value.
                // If access already exists, or the pick is off, the value is saved below.
                if(num == 1) { //ON 일때만
                    if(Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners") == null || !Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(CodeDefinition.PACKAGE_NAME)) {
                        new TedPermission(this).setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                Toast.makeText(SettingActivity.this, getString(R.string.notification_access_message), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                startActivityForResult(intent, CodeDefinition.REQUEST_NOTIFICATION_ACCESS);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Toast.makeText(SettingActivity.this, getString(R.string.cant_hard_focusing), Toast.LENGTH_SHORT).show();
                            }
                        }).setDeniedMessage(getString(R.string.cant_hard_focusing))
                                .setPermissions(Manifest.permission.READ_PHONE_STATE).check();

                        // Leaves the switch so the value below is not saved before notification
                        // access is granted.
                        break;
                    }
                }

                hardFocusing = num;
                hardFocusingView.setText(SettingUtils.hardFocusingMode[num]);
                SessionUtils.putInt(this, CodeDefinition.HARD_FOCUSING, num);
                break;

            case CodeDefinition.REQUEST_FOCUSING_DIM:
                focusingDim = num;
                focusingDimView.setText(SettingUtils.focusingDim[num]);
                SessionUtils.putInt(this, CodeDefinition.FOCUSING_DIM, num);
                break;

            case CodeDefinition.REQUEST_LANGUAGE:
                // Re-picking the current language returns before anything is saved or the task
                // starts.
                if(language == num) return;

                language = num;
                languageView.setText(getString(SettingUtils.language[num]));
                SessionUtils.putInt(this, CodeDefinition.LANGUAGE, num);

                resultIntent.putExtra(CodeDefinition.MAIN_REFRESH,true);

                // Job code 1 with the new index: the background step calls
                // ContextUtils.setLanguage, then onPostExecute returns resultIntent and finishes
                // this screen.
                new UpdateProgress().execute(1, num);

                break;

            case CodeDefinition.REQUEST_RESET:
                // A refresh is forwarded only when the reset screen sent MAIN_REFRESH as true; a
                // missing or false flag leaves resultIntent unchanged.
                if(data != null && data.hasExtra(CodeDefinition.MAIN_REFRESH) && data.getBooleanExtra(CodeDefinition.MAIN_REFRESH, false))
                    resultIntent.putExtra(CodeDefinition.MAIN_REFRESH,true);
                break;

            default:
                break;
        }
    }

    /**
     * Runs one slow change behind a LoadingPopup; params[0] picks the job, 0 for the standard-time
     * database update and 1 for a language change whose index is params[1].
     */
    private class UpdateProgress extends AsyncTask<Integer, Void, Integer>{

        /**
         * The popup is built when the task object is created on the UI thread, so it is ready when
         * onPreExecute shows it.
         */
        LoadingPopup loadingPopup = new LoadingPopup(SettingActivity.this);

        @Override
        protected void onPreExecute() {

            loadingPopup.show();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // With no arguments nothing is changed and null is returned.
            if(params.length <= 0) return null;

            if(params[0] == 0){
                // Reads the standardTime field, already set on the UI thread before execute, and
                // maps it through SettingUtils.standardTime to the value the database update
                // takes.
                mDatabaseUtils.updateStandardTime(SettingUtils.standardTime[standardTime]);
            }
            else if(params[0] == 1)
                ContextUtils.setLanguage(getBaseContext(), params[1]);

            // Passes the job code on so onPostExecute can tell which job ran.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {


            loadingPopup.dismiss(false);

            // Only the language job closes the screen, sending resultIntent with MAIN_REFRESH as
            // the result; after the standard-time job the popup is just dismissed.
            if(result == 1){
                SettingActivity.this.setResult(RESULT_OK, resultIntent);
                SettingActivity.this.finish();
            }

            super.onPostExecute(result);
        }
    }

}
