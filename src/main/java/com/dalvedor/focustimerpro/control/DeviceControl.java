/*
 * Controls the device's side effects for the timer through one shared instance.
 * FocusTimerApplication.init creates it with the application context, and getInstance returns null
 * until then. Sounds reuse one lazily built ToneGenerator. The flash uses a CameraControl that led
 * or setCameraControl create and cameraControlClose releases. Break alarms are one exact
 * AlarmManager broadcast per alarm index, and stopBreakService rebuilds the same PendingIntents so
 * it can cancel them. Dimming saves the window brightness in instance fields so that undimScreen
 * can restore it.
 */
package com.dalvedor.focustimerpro.control;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.receiver.AlarmNotificationReceiver;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.main.DummyActivity;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Vibration, sounds, camera light, screen dimming, break alarms and the break notification, on
 * the application context kept by init.
 */
public class DeviceControl {
    /**
     * The same id is used when the channel is created and when the notification is built, so the
     * notification is posted on that channel.
     */
    static final String CHANNEL_ID = "break_alarm";

    /**
     * Static Fields
     */
    private static DeviceControl instance;
    /**
     * These flags are static, so every caller sees them whether or not an instance exists.
     */
    static boolean isRunning;
    static boolean mSlient;
    static int mPreRingMode;
    static int mInterruptFilter;

    public static boolean isRunning() { return isRunning; }
    public static void setRunning(boolean running) { isRunning = running; }
    public static boolean isMSlient() { return mSlient; }
    public static void setMSlient(boolean slient) { mSlient = slient; }
    public static int getMPreRingMode() { return mPreRingMode; }
    public static void setMPreRingMode(int preRingMode) { mPreRingMode = preRingMode; }
    public static int getMInterruptFilter() { return mInterruptFilter; }
    public static void setMInterruptFilter(int interruptFilter) { mInterruptFilter = interruptFilter; }

    /**
     * Fields
     */
    Context mContext;
    /**
     * null until led or setCameraControl builds one; cameraControlClose sets it back to null.
     */
    CameraControl mCameraControl;
    ToneGenerator mToneGenerator;
    DateTime mUpdateDateTime;
    float mPreBrightness;
    boolean isDimmed;

    private DeviceControl(Context context) {
        mContext = context;
    }

    /**
     * Each call replaces the instance, along with its tone, camera and dimming state. The
     * application context is kept so that an activity is not held.
     */
    public static synchronized void init(Context context) {
        instance = new DeviceControl(context.getApplicationContext());
    }

    public static synchronized DeviceControl getInstance() {
        return instance;
    }

    public void setUpdateDateTime(DateTime updateDateTime) {
        mUpdateDateTime = updateDateTime;
    }

    public void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }

    /**
     * Builds the ToneGenerator on first use, on the notification stream at volume 80, and reuses
     * it afterwards. Any exception from creating it or starting the tone is only printed, so a
     * sound failure never reaches the caller.
     */
    private synchronized void tone(int toneType, int ms) {
        try {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            mToneGenerator.startTone(toneType, ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSoundEffect() {
        tone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void accomplishSoundEffect() {
        tone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    public void breakSoundEffect() {
        tone(ToneGenerator.TONE_PROP_BEEP2, 300);
    }

    /**
     * Flashes the light for SettingUtils.ledLevel's time at that index: 10, 20, ... 50 ms.
     */
    public void led(int level) {
        CameraControl cameraControl = mCameraControl;
        if (cameraControl == null) {
            cameraControl = mCameraControl = new FlashCameraControl(mContext);
        }
        cameraControl.turnOnFlashLight();
        try {
            // This blocks the calling thread for the flash time; for example, level 2 sleeps
            // 2*10+10 = 30 ms with the light on.
            Thread.sleep(level * 10 + 10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        cameraControl.turnOffFlashLight();
    }

    /**
     * True when the LED is chosen for the start notification (index 3) or the focus alarm (index 2).
     */
    public boolean isCameraRequired() {
        // With nothing stored, the defaults 1 and 0 match neither index, so the result is false.
        return SessionUtils.getInt(mContext, CodeDefinition.NOTIFICATION, 1) == 3
                || SessionUtils.getInt(mContext, CodeDefinition.FOCUS_ALARM, 0) == 2;
    }

    public void setCameraControl(Activity activity) {
        if (mCameraControl == null) {
            mCameraControl = new FlashCameraControl(activity.getApplicationContext());
        }
    }

    /**
     * The field is cleared before close, so a later led call builds a new control instead of using
     * the closed one.
     */
    public void cameraControlClose() {
        CameraControl cameraControl = mCameraControl;
        mCameraControl = null;
        if (cameraControl != null) {
            cameraControl.close();
        }
    }

    /**
     * FOCUSING_DIM 0 is on, 1 (the default) off; the brightness from before the first dim is kept for undimScreen.
     */
    public void dimScreen(Activity activity) {
        if (SessionUtils.getInt(activity, CodeDefinition.FOCUSING_DIM, 1) != 0) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only the first dim saves the brightness. On a second call the params already hold 0.01,
        // and saving that would lose the original value.
        if (!isDimmed) {
            mPreBrightness = params.screenBrightness;
            isDimmed = true;
        }
        params.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(params);
    }

    public void undimScreen(Activity activity) {
        // isDimmed belongs to the shared instance, so restoring on an activity that was never
        // dimmed does nothing.
        if (!isDimmed) return;
        isDimmed = false;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = mPreBrightness;
        activity.getWindow().setAttributes(params);
    }

    private PendingIntent breakIntent(int position) {
        Intent intent = new Intent(mContext, AlarmNotificationReceiver.class);
        intent.setAction(CodeDefinition.BROADCAST_ALARM_NOTIFICATION);
        intent.putExtra(CodeDefinition.BREAK_ALARM_POSITION, position);
        // Each position gets its own request code, REQUEST_ALARM_NOTIFICATION + position, so
        // alarms do not replace each other. FLAG_UPDATE_CURRENT refreshes the position extra on a
        // matching intent.
        return PendingIntent.getBroadcast(mContext, CodeDefinition.REQUEST_ALARM_NOTIFICATION + position, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * One broadcast per break alarm with a count above 0, its time after now.
     */
    public void startBreakService() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        List<Alarm> alarms = SettingUtils.getAlarmBreakTime(mContext);
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getCount() > 0) {
                // Alarm time is in seconds; for example, a time of 300 sets the broadcast for now
                // + 300000 ms, with RTC_WAKEUP waking the device.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarms.get(i).getTime() * 1000, breakIntent(i));
            }
        }
    }

    public void stopBreakService() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancels by index from the current alarm list. The rebuilt PendingIntent matches the one
        // scheduled for that index because it has the same request code, action and receiver.
        for (int i = 0; i < SettingUtils.getAlarmBreakTime(mContext).size(); i++) {
            alarmManager.cancel(breakIntent(i));
        }
    }

    /**
     * The break notification; the channel is silent because the service vibrates or sounds itself.
     */
    public Notification sendPush(String message, boolean screenOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not change it, so this call can safely
            // run on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, DummyActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.oval_green)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(screenOn ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH)
                .build();
    }
}
