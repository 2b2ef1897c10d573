/*
 * Runs one focus session for a theme, switching between a dimmed full-screen focusing layout and a
 * result layout that offers a limited number of resumes. Sensor messages from SensorControl arrive
 * on mSensorHandler and call startFocusing or initResult; the back key also ends a segment. Each
 * segment's seconds are added to focusingTime, and the session's single record row is replaced on
 * every stop. A rest countdown thread and the AlarmThread run in the background and both stop once
 * isOver is set, which happens when no resumes remain or the activity is destroyed.
 */
package com.dalvedor.focustimerpro.view.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.receiver.CallStateBroadReceiver;
import com.dalvedor.focustimerpro.service.NotificationService;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.utils.StateUtils;
import com.dalvedor.focustimerpro.utils.StringUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ResultActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Created in initControl; initValue and the result screens read through it, so initControl
     * must run first.
     */
    DatabaseUtils mDatabaseUtils;
    SensorManager mSensorManager;
    SensorControl mSensorControl;
    CallStateBroadReceiver mCallStateBroadReceiver;
    Theme mTheme;
    Day mDay;
    /**
     * startDatetime marks the session's first start and is cleared by initValue so the next start
     * begins a new session; the result* copies keep the last session's times for the detail view
     * after that reset.
     */
    Date startDatetime, finishDatetime,resultStartDatetime,resultFinishDatetime;
    /**
     * focusingTime is whole seconds summed over segments, and pauseTime is seconds counted by the
     * rest countdown ticks.
     */
    long startTime, finishTime, focusingTime, resultStartTime, resultFinishTime, resultFocusingTime, pauseTime;
    /**
     * focusingCount is the number of starts left; allowFocusingCount is the number of resumes
     * allowed and is shown as the divisor on the result screen.
     */
    int focusingCount, allowFocusingCount, pauseCount;
    int standardTime;
    /**
     * True only between startFocusing and initResult; onKeyDown uses it to decide whether the back
     * key ends a segment.
     */
    boolean isFocusing = false;
    int alarmMinutes = 0;
    List<Alarm> mAlarmList;
    AlarmThread alarmThread;
    /**
     * Once true, the sensor handler ignores messages and the alarm and countdown loops exit.
     */
    boolean isOver;
    /**
     * Index into SettingUtils.focusingCount and SettingUtils.restTimer.
     */
    int resumingCondition = 0;
    /**
     * Seconds left in the rest countdown, written by the countdown thread and read by the UI
     * runnable it posts.
     */
    int timer;
    // The rest countdown now running; an earlier one still asleep stops at its next check
    volatile Thread restCountdown;

    long themeId;
    long recordsId = 0;

    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    // 传感器状态变化处理
    public Handler mSensorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isOver) {
                return;
            }

            if (msg.what == CodeDefinition.FOCUSING) {
                if (focusingCount > 0) {
                    startFocusing();
                } else {
                    initResult();
                }
            } else if (msg.what == CodeDefinition.UNFOCUSING) {
                initResult();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initControl();
        initValue();
        startFocusing();
        StateUtils.getInstance().setPossibleFocusing(true);
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("ResultActivity"));
    }

    // 开始专注时的提醒（振动、声音或灯光）
    public void startNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int param = SessionUtils.getInt(getBaseContext(), CodeDefinition.NOTIFICATION, 1);
                    if (param == 1) { // 振动
                        DeviceControl.getInstance().vibrate(400);
                    } else if (param == 2) { // 声音
                        DeviceControl.getInstance().startSoundEffect();
                    } else if (param == 3) { // 灯光
                        DeviceControl.getInstance().led(SessionUtils.getInt(getBaseContext(), CodeDefinition.LED_LEVEL, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 专注时间段通知
    public void alarmNotification(final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i=0; i<count; i++) {
                        int param = SessionUtils.getInt(getBaseContext(), CodeDefinition.FOCUS_ALARM, 0);
                        if (param == 0) { // 振动
                            DeviceControl.getInstance().vibrate(400);
                            Thread.sleep(1000);
                        } else if (param == 1) { // 声音
                            DeviceControl.getInstance().accomplishSoundEffect();
                            Thread.sleep(1000);
                        } else if (param == 2) { // 灯光
                            DeviceControl.getInstance().led(SessionUtils.getInt(getBaseContext(), CodeDefinition.FOCUS_LED_LEVEL, 0));
                            Thread.sleep(200);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 初始化控件
    public void initControl() {
        mDatabaseUtils = new DatabaseUtils(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorControl = SensorControl.getInstance(mSensorHandler, this);
        mSensorControl.registerListener(mSensorManager);
        StateUtils.getInstance().setPossibleFocusing(true);

        // 霸屏模式下监听来电状态
        if (SessionUtils.getInt(this, CodeDefinition.HARD_FOCUSING, 0) == 1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            mCallStateBroadReceiver = new CallStateBroadReceiver();
            registerReceiver(mCallStateBroadReceiver, intentFilter);
        }
    }

    // 初始化值
    public void initValue() {
        focusingTime = 0;
        pauseCount = 0;
        pauseTime = 0;
        themeId = getIntent().getLongExtra(CodeDefinition.THEME_ID, 0);
        mTheme = mDatabaseUtils.selectTheme(themeId);
        startDatetime = null;
        recordsId = 0;
        isOver = false;

        // The session setting index defaults to 1 and resumingCondition defaults to 0; both select
        // entries from SettingUtils tables.
        standardTime = SettingUtils.standardTime[SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1)];
        resumingCondition = SessionUtils.getInt(this, CodeDefinition.RESUMING_CONDITION, 0);
        focusingCount = SettingUtils.focusingCount[resumingCondition];
        // One start is used by the first focusing, so a table value of 3 allows 2 resumes.
        allowFocusingCount = focusingCount - 1;

        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/tmp.3gp";
        // The day row for this theme; insertRecord links each record to its id.
        mDay = mDatabaseUtils.selectTodayDay(themeId);
    }

    // 设置全屏或者非全屏模式
    public void screenMode(boolean isFullScreen) {
        Window window = getWindow();
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // 开始专注
    public void startFocusing() {
        // The decrement counts this start. With focusingCount 3 the first start leaves 2, and the
        // result screen shows (2/2).
        isFocusing = true;
        SensorControl.setFocusing(true);
        focusingCount--;
        startNotification();
        // Only the session's first segment sets the start dates and starts the alarm timer;
        // resumes keep them, so alarm times count from the first start.
        if (startDatetime == null) {
            startDatetime = new Date();
            resultStartDatetime = new Date();
            alarmTimer();
        }
        // startTime is per segment; initResult subtracts it from the finish time.
        startTime = (new Date()).getTime();
        screenMode(true);
        setContentView(R.layout.activity_focusing);
        DeviceControl.getInstance().dimScreen(this);
        DeviceControl.getInstance().stopBreakService();

        int hardFocusing = SessionUtils.getInt(this, CodeDefinition.HARD_FOCUSING, 0);
        if (hardFocusing == 1) { // 开启霸屏
            startHardFocusing();
        }
    }

    // 开启霸屏模式
    public void startHardFocusing() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("silent", true);
        DeviceControl.setMSlient(true);

        // 静音
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        DeviceControl.setMPreRingMode(mAudioManager.getRingerMode());
        Log.e("RingerMode", "" + mAudioManager.getRingerMode());

        startService(intent);
    }

    // 关闭霸屏模式
    public void stopHardFocusing() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("silent", false);
        DeviceControl.setMSlient(false);
        startService(intent);
    }

    // 初始化结果页面
    public void initResult() {
        DeviceControl.getInstance().undimScreen(this);
        SensorControl.setFocusing(false);
        if (SessionUtils.getInt(this, CodeDefinition.HARD_FOCUSING, 0) == 1) {
            stopHardFocusing();
        }
        isFocusing = false;
        finishDatetime = new Date();
        resultFinishDatetime = new Date();
        finishTime = finishDatetime.getTime();
        resultFinishTime = resultFinishDatetime.getTime();
        // setContentView must come before the findViewById calls below, which look up views in the
        // result layout.
        setContentView(R.layout.activity_result);
        screenMode(false);

        // Integer division truncates each segment, so 90,500 ms adds 90 s.
        focusingTime += (finishTime - startTime) / 1000;
        resultFocusingTime = focusingTime;

        try {
            insertRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads today's Day after insertRecord has run, so the shown total reflects the save.
        initResultTime();
        ImageButton detail = (ImageButton) findViewById(R.id.result_detail);
        detail.setOnTouchListener(this);

        findViewById(R.id.confirm_button).setOnClickListener(this);

        View b_container = findViewById(R.id.possible_restart_focusing_container);
        View com_container = findViewById(R.id.impossible_restart_focusing_container);

        findViewById(R.id.result_recoding_time).setVisibility(View.VISIBLE);
        findViewById(R.id.impossible_recoding_time).setVisibility(View.GONE);
        // Under 3 s nothing is saved (insertRecord uses the same limit), so the layout shows the
        // not-recorded view instead.
        if(focusingTime < 3){
            findViewById(R.id.result_recoding_time).setVisibility(View.GONE);
            findViewById(R.id.impossible_recoding_time).setVisibility(View.VISIBLE);
        }

        // With starts left the user gets a rest countdown; otherwise the session ends at once.
        if (focusingCount > 0) {
            b_container.setVisibility(View.VISIBLE);
            com_container.setVisibility(View.GONE);
            TextView startFocusing = (TextView) findViewById(R.id.possible_restart_focusing);
            String message = getString(R.string.rslt_status_resumable) + "(" + focusingCount + "/" + allowFocusingCount + ")";
            startFocusing.setText(StringUtils.stringUnderbarDeco(message));
            startRestCountdown();
        } else {
            isOverFocusing();
        }

        ImageView color = (ImageView) findViewById(R.id.color);
        TextView name = (TextView) findViewById(R.id.name);
        color.setImageDrawable(ContextUtils.getDrawable(this,SettingUtils.colorImage[mTheme.getColorCode()]));
        name.setText(mTheme.getName());
        DeviceControl.getInstance().startBreakService();
    }

    // 休息倒计时，结束前未恢复专注则不能再继续
    public void startRestCountdown() {
        (restCountdown = new Thread(new Runnable() {
            // Each countdown start counts one pause. The loop ends when a newer countdown replaces
            // this thread, the session ends, the sensor reports focusing again or the timer
            // reaches zero.
            @Override
            public void run() {
                timer = SettingUtils.restTimer[resumingCondition];
                pauseCount++;
                try {
                    while (restCountdown == Thread.currentThread() && !isOver && !SensorControl.isFocusing() && timer > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TextView timerText = (TextView) findViewById(R.id.restart_focusing_timer);
                                    // The catch covers layout swaps where the timer view is
                                    // absent.
                                    timerText.setText(timer + getString(R.string.time_long_second));
                                } catch (Exception e) {

                                }
                            }
                        });

                        timer--;
                        // One pause second per tick, so pauseTime counts the seconds actually
                        // waited, up to the rest length.
                        pauseTime ++;

                        Thread.sleep(1000);
                        // Checked after the sleep so the last second is shown in full. With a rest
                        // of 10 the text goes from 10 to 1, and after the tenth sleep the session
                        // ends unless focusing has resumed.
                        if (!isOver && timer <= 0 && !SensorControl.isFocusing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isOverFocusing();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    // 通知闹钟启动
    public void alarmTimer() {
        mAlarmList = SettingUtils.getAlarmFocusTime(this);
        if (alarmThread != null) {
            alarmThread.flag = false;
        }

        alarmThread = new AlarmThread();
        alarmThread.execute();
    }

    // 开始新的专注通知
    public void initStartNewFocusing() {
        TextView start = (TextView) findViewById(R.id.start_focusing);
        start.setText(Html.fromHtml(getString(R.string.rslt_restart_guide_msg_adr)));
    }

    // 没有可以专注的次数提醒
    public void isOverFocusing() {
        // alarmThread is non-null here because the session's first startFocusing created it.
        isOver = true;
        alarmThread.flag = false;
        View b_container = findViewById(R.id.possible_restart_focusing_container);
        View com_container = findViewById(R.id.impossible_restart_focusing_container);
        b_container.setVisibility(View.GONE);
        com_container.setVisibility(View.VISIBLE);
        initStartNewFocusing();
        // Resets the counters so that a later FOCUSING message starts a fresh session with a new
        // record row.
        initValue();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm_button) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.result_detail) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                initResultDetail();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                initResultTime();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the summary: the session's focused seconds and today's total for the theme.
     */
    public void initResultTime() {
        View resultTimeContainer = findViewById(R.id.result_time_container);
        resultTimeContainer.setVisibility(View.VISIBLE);
        View resultDetailContainer = findViewById(R.id.result_detail_container);
        resultDetailContainer.setVisibility(View.GONE);
        TextView recodingTime = (TextView) findViewById(R.id.recodingTime);

        int numberSize = getResources().getDimensionPixelSize(R.dimen.header_number);
        int textSize = getResources().getDimensionPixelSize(R.dimen.header_text);
        recodingTime.setText(DateUtils.getTimeToF2L0(getBaseContext(), resultFocusingTime, numberSize, textSize));

        Day day = mDatabaseUtils.selectTodayDay(themeId);
        TextView todayTime = (TextView) findViewById(R.id.result_today_time);
        todayTime.setText(getString(R.string.date_today) + " : " + DateUtils.getTimeToV12L_(this, day.getTime()));
    }

    public void initResultDetail() {
        View resultTimeContainer = findViewById(R.id.result_time_container);
        resultTimeContainer.setVisibility(View.GONE);

        View resultDetailContainer = findViewById(R.id.result_detail_container);
        resultDetailContainer.setVisibility(View.VISIBLE);
        TextView startTime = (TextView) findViewById(R.id.start_time);
        TextView finishTime = (TextView) findViewById(R.id.finish_time);
        TextView totalTime = (TextView) findViewById(R.id.total_time);
        TextView exceptTime = (TextView) findViewById(R.id.except_time);
        TextView focusTime = (TextView) findViewById(R.id.focus_time);
        // Total is wall time from first start to last stop; subtracting focused time gives the
        // break time. For 10:00:00 to 10:30:00 with 1500 s focused: total 1800 s and 300 s on
        // break.
        long totalFocusingTime = (resultFinishTime - resultStartDatetime.getTime()) / 1000;

        int hourSize =getResources().getDimensionPixelSize(R.dimen.detail_hour);
        int secondSize = getResources().getDimensionPixelSize(R.dimen.detail_second);

        // Hours and minutes get one text size and seconds another; the two spans are joined below.
        SpannableString startHour = new SpannableString(new DateTime(resultStartDatetime).toString("HH:mm "));
        startHour.setSpan(new AbsoluteSizeSpan(hourSize), 0, new DateTime(resultStartDatetime).toString("HH:mm ").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString startSecond = new SpannableString(new DateTime(resultStartDatetime).toString("ss"));
        startSecond.setSpan(new AbsoluteSizeSpan(secondSize), 0, new DateTime(resultStartDatetime).toString("ss").length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString finishHour = new SpannableString(new DateTime(resultFinishDatetime).toString("HH:mm "));
        finishHour.setSpan(new AbsoluteSizeSpan(hourSize), 0, new DateTime(resultFinishDatetime).toString("HH:mm ").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString finishSecond = new SpannableString(new DateTime(resultFinishDatetime).toString("ss"));
        finishSecond.setSpan(new AbsoluteSizeSpan(secondSize), 0, new DateTime(resultFinishDatetime).toString("ss").length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        startTime.setText(TextUtils.concat(startHour,startSecond));
        finishTime.setText(TextUtils.concat(finishHour,finishSecond));


        totalTime.setText(DateUtils.getTimeToV12L_(this, totalFocusingTime));
        exceptTime.setText(DateUtils.getTimeToV12L_(this, totalFocusingTime - resultFocusingTime));
        focusTime.setText(DateUtils.getTimeToV12L_(this, resultFocusingTime));
    }

    // 记录插入数据库
    public void insertRecord() throws SQLException {
        if(focusingTime < 3){
            return;
        }
        // RESULT_OK is set only when a record is saved.
        setResult(RESULT_OK);
        if (recordsId != 0) {
            mDatabaseUtils.deleteRecords(recordsId);
        }
        Records record = new Records();
        record.setStartDatetime(startDatetime);
        record.setEndDatetime(new Date());
        record.setTime(focusingTime);
        record.setDayId(mDay.getId());
        record.setCreateDatetime(new Date());
        record.setPauseTime(pauseTime);
        record.setPauseCount(pauseCount);
        recordsId = mDatabaseUtils.insertRecords(record);

        // Stores the segment's finish time and resets the break alarm index to 0 after each save.
        SessionUtils.putLong(this, CodeDefinition.LAST_FOCUS_TIME, finishTime);
        SessionUtils.putInt(getApplicationContext(), CodeDefinition.BREAK_ALARM_INDEX, 0);
    }

    @Override
    protected void onResume() {
        StateUtils.getInstance().setPossibleFocusing(true);
        if (DeviceControl.getInstance().isCameraRequired()) {
            DeviceControl.getInstance().setCameraControl(this);
        } else {
            DeviceControl.getInstance().cameraControlClose();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Called with a null handler while the activity is paused.
        SensorControl.getInstance(null, this);
        // The flag stays true during a focusing segment and is cleared only when paused outside
        // one.
        if (!SensorControl.isFocusing()) {
            StateUtils.getInstance().setPossibleFocusing(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first so the background loops and the sensor handler stop before teardown.
        isOver = true;
        if (SessionUtils.getInt(this, CodeDefinition.HARD_FOCUSING, 0) == 1) {
            // Restores sound only if hard mode is still silencing, which initResult already undoes
            // at each segment end.
            if (DeviceControl.isMSlient()) {
                stopHardFocusing();
            }
        }
        DeviceControl.getInstance().cameraControlClose();
        if (mCallStateBroadReceiver != null) {
            unregisterReceiver(mCallStateBroadReceiver);
            mCallStateBroadReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside focusing, home, power and back go to the default handling; other keys return
        // false without it.
        if (!isFocusing) {  // 非专注状态下按键交由系统处理
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) { // 首页键或电源键
                return super.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            // 专注时按返回键结束专注
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                initResult();
            }
        }
        return false;
    }

    /**
     * Counts seconds from the session's first start, through rests, and fires alarms in list
     * order.
     */
    class AlarmThread extends AsyncTask<Void, Void, Void> {
        boolean flag = true;

        @Override
        protected Void doInBackground(Void... params) {
            int alarmTime = 0;
            int alarmCount = 0;

            try {
                while (!isOver && flag) {
                    Thread.sleep(1000);
                    alarmTime++;

                    Log.d("ALARM TIME", "" + alarmTime + "s");

                    // Only the next alarm in the list is checked, so at most one fires per second,
                    // and a later entry waits until the earlier one fires.
                    if (alarmCount < mAlarmList.size()) {
                        Alarm alarm = mAlarmList.get(alarmCount);
                        if (alarm.getTime() <= alarmTime) {
                            alarmNotification(alarm.getCount());
                            alarmCount++;
                        }
                    }
                }
                Log.d("ALARM TIME", "is Over");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
