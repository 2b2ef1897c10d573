/*
 * Restores an incoming-call alert while the device is silenced during focus. onReceive turns the
 * broadcast's state string into a TelephonyManager call state and passes it to onCallStateChanged.
 * On ringing, that method either plays the default ringtone on the music stream at full volume or
 * vibrates, following the ringer mode DeviceControl saved. Any other state stops the alert and
 * puts the music volume back.
 */
package com.dalvedor.focustimerpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.control.SensorControl;

public class CallStateBroadReceiver extends BroadcastReceiver {

    /**
     * Static so the ringing flag, the player and the saved volume outlast a single broadcast,
     * since each broadcast may get a new receiver instance.
     */
    private static boolean isRingRing = false;
    private static MediaPlayer mp = null;
    private static int mCurrentVolume = 0;
    /**
     * Wait 200 ms, then vibrate 600 ms; repeating from index 0 loops this until it is cancelled.
     */
    private long[] pattern = {200, 600};

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(getClass().getName(), intent.getAction());
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            Log.e(getClass().getName(), state);
            // Starts as idle, so a state string matching neither off-hook nor ringing is treated
            // as idle and stops any alert.
            int phoneState = TelephonyManager.CALL_STATE_IDLE;

            if (!state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    phoneState = TelephonyManager.CALL_STATE_RINGING;
                }
            }

            onCallStateChanged(context, phoneState);
        }
    }

    public void onCallStateChanged(Context context, int state) {
        Log.i("LKS", "MyPhoneStateListener : state = " + state);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // The player is kept until a ringtone is stopped and then set to null, so the next
        // broadcast creates a fresh one.
        if (mp == null) {
            mp = MediaPlayer.create(context, ringtoneUri);
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // The alert is replaced only when silencing is on and focus is active; otherwise
                // nothing is changed for the call.
                if (DeviceControl.isMSlient() && SensorControl.isFocusing()) {
                    Log.e("CALL!!", "RINGRING");
                    // The ringer mode saved before silencing is set again, so the call is
                    // signalled in that mode.
                    if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                        // Saved before music volume is raised to maximum, and restored when
                        // ringing ends. With no playable default ringtone there is no player and
                        // the volume stays.
                        if (mp != null) {
                            mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            mp.setLooping(true);
                            mp.start();
                        }
                    } else if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, 0);
                        }
                    }

                    // Set only when an alert was started here, so a later non-ringing state tears
                    // down only its own alert.
                    isRingRing = true;
                }
                break;
            default:
                // Any state other than ringing (idle or off-hook) stops the alert
                Log.e("CALL!!", "CANCEL");
                if (isRingRing) {
                    isRingRing = false;
                    // The teardown branch uses the saved mode read at this point, matching the
                    // branch that started the alert.
                    if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (mp != null && mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0); //original volume
                            // Without this, the next call would reuse a released player instead of
                            // creating a new one.
                            mp = null;
                        }
                    } else if (DeviceControl.getMPreRingMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                    }
                }
                break;
        }
    }
}
