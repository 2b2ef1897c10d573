/*
 * A full-screen dialog for choosing the main timer mode: time since the last focus session, or
 * time left until a target hour. It reads stored settings to highlight the current mode, and it
 * fills both views with text: the elapsed time, shown only when the last focus falls on the same
 * day under the standard-time boundary, and the time until the target hour. Tapping a mode stores
 * MAIN_TIMER as 0 or 1 and sends what=1 or what=2 to the Handler. Every wired click dismisses the
 * dialog.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.Date;

import org.joda.time.DateTime;

public class TimerPopup extends Dialog implements View.OnClickListener{

    Handler mHandler;
    public TimerPopup(Context context, Handler handler) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_timer);
        setLayout();
    }

    private void setLayout(){
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.black_07));
        ContextUtils.setStatusColor(getContext(), getWindow(), R.color.black_07);

        View closeButton = findViewById(R.id.close_button);
        View breakTimeLayout = findViewById(R.id.layout_break_time);
        View breakTimeIcon = findViewById(R.id.break_time_icon);
        View breakTimeText = findViewById(R.id.break_time_text);

        View remainingTimeLayout = findViewById(R.id.layout_remaining_time);
        View remainingTimeIcon = findViewById(R.id.remaining_time_icon);
        TextView remainingTimeText = ((TextView)findViewById(R.id.remaining_time_text));

        // 0 selects the break-time mode, and any other value selects the remaining-time mode.
        int mainTimerValue = SessionUtils.getInt(getContext(), CodeDefinition.MAIN_TIMER, 0);

        int timeIndex = SessionUtils.getInt(getContext(), CodeDefinition.REMAINING_TIME, 2);
        remainingTimeText.setText(getContext().getString(R.string.pop_subtimer_rest_mode_adr, SettingUtils.remainingTimeText[timeIndex]));

        if (mainTimerValue == 0) {
            breakTimeIcon.setSelected(true);
            breakTimeText.setSelected(true);
        } else {
            remainingTimeIcon.setSelected(true);
            remainingTimeText.setSelected(true);
        }

        breakTimeLayout.setOnClickListener(this);
        remainingTimeLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);

        // Epoch milliseconds, compared against Date.getTime() below.
        long lastFocusTime = SessionUtils.getLong(getContext(), CodeDefinition.LAST_FOCUS_TIME, 0);
        // The stored index picks the day-boundary value from SettingUtils.standardTime; isSameDay
        // uses it to decide whether both times count as the same day.
        int standardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];


        DateTime nowTime = new DateTime();
        // When it is not the same day, breakTimeView keeps the text from the layout.
        boolean sameDay = DateUtils.isSameDay(nowTime, new DateTime(lastFocusTime), standardTime);
        if (sameDay == true) {
            Date date = new Date();

            // Milliseconds converted to seconds; for example, 90000 ms gives 90.
            long diff = (date.getTime() - lastFocusTime) / 1000;

            ((TextView) findViewById(R.id.breakTimeView)).setText(DateUtils.getTimeToV12L_(getContext(), diff) + " " + getContext().getString(R.string.pop_subtimer_break_passed));
        }

        int remainingTime = SessionUtils.getInt(getContext(), CodeDefinition.REMAINING_TIME, 2);

        // Runs once: an index stored without the flag counts from 22:00, so it moves up by 2, and
        // an unset one becomes the default 2 (22:00).
        if (!SessionUtils.getBoolean(getContext(), CodeDefinition.REMAINING_TIME_MIGRATION, false)) {
            remainingTime = SessionUtils.getInt(getContext(), CodeDefinition.REMAINING_TIME, 0) + 2;

            SessionUtils.putInt(getContext(), CodeDefinition.REMAINING_TIME, remainingTime);
            SessionUtils.putBoolean(getContext(), CodeDefinition.REMAINING_TIME_MIGRATION, true);
        }

        // Uses the migrated index, which is offset by 2 as the note above explains.
        int targetHour = SettingUtils.remainingTime[remainingTime];

        // Target hours before 20 count as the next day: at 23:00 with a target of 1, the target
        // becomes tomorrow at 01:00, 2 hours away. A target of 22 stays on today.
        if ( targetHour < 20) {
            nowTime = nowTime.plusDays(1);
        }

        // The target is on the hour, with minute 0, in the default time zone.
        DateTime targetDate = new DateTime(nowTime.getYear(), nowTime.getMonthOfYear(), nowTime.getDayOfMonth(), targetHour, 0);
        Date date = new Date();
        ((TextView) findViewById(R.id.remainingTimeView)).setText(DateUtils.getTimeToV12L_(getContext(), (targetDate.getMillis() - date.getTime()) / 1000) + " " + getContext().getString(R.string.pop_subtimer_rest_left));
    }

    /**
     * The code travels only in Message.what: 1 means break-time mode and 2 means remaining-time
     * mode.
     */
    public void sendMessage(int value) {
        Message message = new Message();
        message.what = value;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_break_time:
                SessionUtils.putInt(getContext(), CodeDefinition.MAIN_TIMER, 0);
                sendMessage(1);
                break;
            case R.id.layout_remaining_time:
                SessionUtils.putInt(getContext(), CodeDefinition.MAIN_TIMER, 1);
                sendMessage(2);
                break;
        }

        // The close button and the root layout match no case, so they only dismiss.
        dismiss();
    }
}
