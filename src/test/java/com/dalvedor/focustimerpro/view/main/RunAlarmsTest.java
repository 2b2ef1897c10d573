/*
 * Runs a ResultActivity for the first theme and checks side effects chosen by session settings:
 * tones or vibration for focus alarms, an exact alarm and a foreground notification for break
 * alarms, and the interruption filter and music volume in hard-focus mode. Each test writes its
 * session values before calling run(), since the activity is built there. Receivers and services
 * are invoked by hand from intents the shadows captured, so the chain from activity to alarm to
 * receiver to service is walked one link at a time. The controller is kept so the activity can be
 * destroyed after each test.
 */
package com.dalvedor.focustimerpro.view.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;

import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.receiver.AlarmNotificationReceiver;
import com.dalvedor.focustimerpro.receiver.CallStateBroadReceiver;
import com.dalvedor.focustimerpro.service.AlarmNotificationService;
import com.dalvedor.focustimerpro.service.NotificationService;
import com.dalvedor.focustimerpro.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Focus alarms during a run, break alarms after it, hard-focus mode and the call ring.
 */
@RunWith(RobolectricTestRunner.class)
public class RunAlarmsTest {
    Application app;
    /**
     * run keeps the controller from the latest run() call so stopSensor can destroy that activity.
     */
    ActivityController<ResultActivity> run;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // NOTIFICATION is fixed at 0 before each test so every run starts from the same
        // notification setting.
        SessionUtils.putInt(app, "NOTIFICATION", 0);
    }

    @After
    public void stopSensor() {
        // Destroys the activity, then stops the shared sensor thread, so neither carries into the
        // next test.
        run.destroy();
        SensorControl.getInstance(null, app).stopSensorThread();
    }

    ResultActivity run() {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("THEME_ID", new DatabaseUtils(app).selectThemeList().get(0).getId());
        run = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        return run.get();
    }

    @Test
    public void focusAlarmRingsItsCountWithTheChosenEffect() throws Exception {
        SessionUtils.putInt(app, "ALARM_NAME_5", 2);
        SessionUtils.putInt(app, "FOCUS_ALARM", 1);
        ResultActivity result = run();
        // Setting the first alarm's time to 1 brings it due almost at once; the loop waits up to
        // 600 × 50 ms = 30 s, and exactly two tones must play, matching the ALARM_NAME_5 value 2.
        result.mAlarmList.get(0).setTime(1);
        for (int i = 0; i < 600 && ShadowToneGenerator.getPlayedTones().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        // Clearing the thread's flag ends the tone part before FOCUS_ALARM is switched to 0.
        result.alarmThread.flag = false;

        SessionUtils.putInt(app, "FOCUS_ALARM", 0);
        // With FOCUS_ALARM 0, alarmNotification(1) vibrates instead; the vibrator is polled up to
        // 200 × 50 ms = 10 s and the vibration must last 400 ms.
        result.alarmNotification(1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 200 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(50);
        }
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void breakAlarmAfterARunPostsTheBreakNotification() throws Exception {
        SessionUtils.putInt(app, "ALARM_BREAK_NAME_1", 1);
        ResultActivity result = run();
        // initResult ends the run; with ALARM_BREAK_NAME_1 set it schedules an exact alarm about
        // 60 000 ms ahead, checked with 5 s of slack for the time the test itself takes.
        result.initResult();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 5000);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());

        // The receiver gets the intent saved in the alarm's pending intent and starts the service,
        // which is then created and started with that captured intent.
        new AlarmNotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        AlarmNotificationService service = Robolectric.buildService(AlarmNotificationService.class, serviceIntent)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // ALARM_BREAK_NAME_1 = 1 shows as a break of 1m 0s, matching the 60 s alarm.
        assertEquals("1m 0s of break time has passed.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a start whose alarm can't be found still answers the foreground start, then stops
        AlarmNotificationService failed = Robolectric.buildService(AlarmNotificationService.class,
                new Intent(serviceIntent).putExtra("BREAK_ALARM_POSITION", 99)).create().startCommand(0, 2).get();
        assertTrue(shadowOf(failed).getLastForegroundNotification() != null && shadowOf(failed).isStoppedBySelf());
    }

    @Test
    public void hardFocusSilencesThePhoneAndACallStillRings() throws Exception {
        SessionUtils.putInt(app, "HARD_FOCUSING", 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it, so the default ringtone is registered here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo());

        ResultActivity result = run();
        // With HARD_FOCUSING 1 the run puts the device control into silent mode and starts
        // NotificationService; that started intent is fed to a service built by hand, which was at
        // the ALL filter beforehand.
        assertTrue(DeviceControl.isMSlient());
        NotificationService silence = Robolectric.buildService(NotificationService.class).create().get();
        silence.requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_ALL);
        silence.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY, silence.getCurrentInterruptionFilter());

        Intent ringing = new Intent("android.intent.action.PHONE_STATE").putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
        new CallStateBroadReceiver().onReceive(app, ringing);
        // A ringing call sets the music stream to its maximum volume; the idle state afterwards
        // ends the call.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        new CallStateBroadReceiver().onReceive(app, new Intent(ringing).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        // with no default ringtone nothing rings and the volume stays
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, null);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        new CallStateBroadReceiver().onReceive(app, ringing);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        new CallStateBroadReceiver().onReceive(app, new Intent(ringing).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));

        // Ending the run starts the service again with silent false, and that start puts the
        // filter back to ALL.
        result.initResult();
        Intent stop = shadowOf(app).getNextStartedService();
        assertTrue(!stop.getBooleanExtra("silent", true));
        silence.onStartCommand(stop, 0, 2);
        assertEquals(NotificationListenerService.INTERRUPTION_FILTER_ALL, silence.getCurrentInterruptionFilter());
    }
}
