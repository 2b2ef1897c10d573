package com.dalvedor.focustimerpro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.List;

/**
 * Started service that posts the break-time alarm for one entry of mAlarmList.
 */
public class AlarmNotificationService extends Service {
    List<Alarm> mAlarmList;

    public void setMAlarmList(List<Alarm> mAlarmList) {
        this.mAlarmList = mAlarmList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is read once here; later setting changes reach this instance only through
        // setMAlarmList.
        mAlarmList = SettingUtils.getAlarmBreakTime(this);
    }

    public void alarmNotification(long alarmTimeSeconds){
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isInteractive();
        int selectedAlarm = SessionUtils.getInt(this, CodeDefinition.BREAK_ALARM, 0);
        // The alarm time is formatted with localized short units, e.g. 125 becomes 2m 5s; zero or
        // negative shows "-".
        String message = getString(R.string.noti_break_time_passed, DateUtils.getTimeToV12L_(this, alarmTimeSeconds));
        // 0: 진동, 1: 효과음
        if (selectedAlarm == 0) {
            DeviceControl.getInstance().vibrate(400);
        } else if (selectedAlarm == 1){
            DeviceControl.getInstance().breakSoundEffect();
        }
            // Any other alarm choice skips both vibration and sound, but the notification is still
            // built and posted.
            Notification n = DeviceControl.getInstance().sendPush(message, screenOn);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both paths use id 1, so a newer alarm replaces the previous notification. On Android 8+
        // the notification is detached, so it stays posted once the service stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, n);
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                mNotificationManager.notify(1, n);
            }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or list, or an index outside the list, throws here. The error is logged
        // and nothing is posted; on Android 8+ a foreground start is still answered with a
        // notification, which stopSelf removes. A missing extra means index 0.
        try {
            int position = intent.getIntExtra(CodeDefinition.BREAK_ALARM_POSITION, 0);
            alarmNotification(mAlarmList.get(position).getTime());
        } catch (Exception e){
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(2, DeviceControl.getInstance().sendPush("", true));
            }
        }
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
