/*
 * Starts the break alarm notification service repeatedly when a broadcast arrives. The position
 * extra picks an alarm from the break-time list in settings. The number of starts comes from a
 * count stored in session under that alarm's name.
 */
package com.dalvedor.focustimerpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.service.AlarmNotificationService;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.List;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        List<Alarm> alarmBreakTime = SettingUtils.getAlarmBreakTime(context);
        try {
            // A missing extra selects position 0. A position outside the list throws, the catch
            // below handles it, and nothing starts.
            Alarm alarm = alarmBreakTime.get(intent.getIntExtra(CodeDefinition.BREAK_ALARM_POSITION, 0));
            int count = SessionUtils.getInt(context, alarm.getName(), 0);
            Log.e("Alarm", alarm.getName() + " , " + count);
            // With a count of 3, the service starts three times, one second apart; a count of 0 or
            // less starts nothing.
            while (true) {
                if (!(count > 0)) break;
                Intent inIntent = new Intent(context, AlarmNotificationService.class);
                inIntent.putExtra(CodeDefinition.BREAK_ALARM_POSITION, intent.getIntExtra(CodeDefinition.BREAK_ALARM_POSITION, 0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(inIntent);
                } else {
                    context.startService(inIntent);
                }
                Thread.sleep(1000);
                count--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("AlarmNotification", "onReceive");
    }
}
