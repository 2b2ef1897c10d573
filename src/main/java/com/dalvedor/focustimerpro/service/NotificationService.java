/*
 * Switches the device into and out of a quiet state when started with a boolean "silent" extra,
 * and stops itself otherwise. On Lollipop and later, onSilent stores the current interruption
 * filter in DeviceControl before requesting a stricter one, and offSilent requests that stored
 * filter back, so offSilent restores the right state only after an earlier onSilent. Older
 * releases change the ringer mode through AudioManager instead. The notification callbacks only
 * log.
 */
package com.dalvedor.focustimerpro.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dalvedor.focustimerpro.control.DeviceControl;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    private Integer key = 1;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("lks", "SNSNotificationService:onNotificationPosted");

        Log.i("lks", "sbn.getPackageName() = " + sbn.getPackageName());

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        Log.i("lks", "SNSNotificationService:onNotificationRemoved");
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        Log.i("lks", "SNSNotificationService:getActiveNotifications");

        return super.getActiveNotifications();
    }


    /**
     * A saved ringer mode of silent maps to the filter that lets nothing through, and any other
     * saved mode maps to the priority-only filter. Before Lollipop the ringer is set to silent
     * whatever the saved mode is.
     */
    public void onSilent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceControl.setMInterruptFilter(this.getCurrentInterruptionFilter());
            if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_SILENT)
                requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_NONE);
            else
                requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
        } else {
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    public void offSilent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestInterruptionFilter(DeviceControl.getMInterruptFilter());
        } else {
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            // Restores the saved ringer mode; any value other than normal or vibrate falls through
            // to silent.
            if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An extra of true goes quiet and false restores, and in both cases the service keeps
        // running. A null intent, or one without the extra, ends the service.
        if (intent != null && intent.hasExtra("silent")) {
            if (intent.getBooleanExtra("silent", false)) {
                Log.d("lks","START");
                onSilent();
            } else {
                Log.d("TAG","STOP");
                offSilent();
            }
            return super.onStartCommand(intent, flags, startId);
        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
