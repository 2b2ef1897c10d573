/*
 * A dialog with two NumberPickers that picks a goal duration and reports it to the caller's
 * Handler as a number of seconds in Message.what. Each picker's value is an index into hourList or
 * minList, and the pickers display those values followed by a unit string. The lists can be passed
 * to the second constructor; otherwise getHour and getMin supply defaults. The pickers start at
 * the current goal, and unless allowZero is set they never stay on 0 hours and 0 minutes. Confirm
 * sends the seconds, while the other wired clicks only dismiss the dialog.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import com.dalvedor.focustimerpro.R;

import java.util.ArrayList;
import java.util.List;

public class GoalTimePopup extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    Handler mHandler;
    List<Integer>   goalTimeList;
    /**
     * Current goal in seconds; setLayout splits it with /3600 and %3600/60.
     */
    int mCurrentGoalTime;
    NumberPicker hourPicker;
    NumberPicker minPicker;

    List<Integer> hourList, minList;
    /**
     * The value-change listeners read this each time a picker changes, so it applies whenever it
     * is set before the user turns a picker.
     */
    boolean allowZero = false;

    public GoalTimePopup(Context context, Handler handler, int currentGoalTime) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        this.mHandler = handler;
        this.mCurrentGoalTime = currentGoalTime;
    }

    /**
     * The lists hold real hour and minute values; the picker positions index into them.
     */
    public GoalTimePopup(Context context, Handler handler, List<Integer> hour, List<Integer> min, int currentGoalTime) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        this.mHandler = handler;
        this.mCurrentGoalTime = currentGoalTime;
        this.hourList = hour;
        this.minList = min;
    }

    public void setAllowZero(boolean allowZero) {
        this.allowZero = allowZero;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_goal_time_2);
        setLayout();
    }

    /**
     * Steps widen as hours grow: 0 to 28 by 1, 30 to 70 by 2, 75 to 100 by 5 and 110 to 160 by 10,
     * which gives 29 + 21 + 6 + 6 = 62 entries.
     */
    public List<Integer> getHour() {
        List<Integer> goalTime = new ArrayList<Integer>();

        for (int i = 0; i <= 28; i++) {
            goalTime.add(Integer.valueOf(i));
        }

        for (int i = 30; i <= 70; i+=2) {
            goalTime.add(Integer.valueOf(i));
        }

        for (int i = 75; i <= 100; i+=5) {
            goalTime.add(Integer.valueOf(i));
        }

        for (int i = 110; i <= 160; i+=10) {
            goalTime.add(Integer.valueOf(i));
        }

        return goalTime;
    }

    /**
     * 0 to 50 in steps of 10, six entries.
     */
    public List<Integer> getMin() {
        List<Integer> goalTime = new ArrayList<Integer>();

        for (int i = 0; i <= 50; i+=10) {
            goalTime.add(Integer.valueOf(i));
        }

        return goalTime;
    }

    /**
     * Appends the unit to each value, so [0, 10] with unit "m" becomes ["0m", "10m"].
     */
    public List<String> intListToStringList(List<Integer> list, String unit) {
        List<String> result = new ArrayList<>();
        for (int value : list) {
            result.add(value + unit);
        }

        return result;
    }

    private void setLayout(){
        hourPicker = (NumberPicker) findViewById(R.id.hour);
        minPicker = (NumberPicker) findViewById(R.id.minutes);

        if (hourList == null) {
            hourList = getHour();
        }
        if (minList == null) {
            minList = getMin();
        }

        hourPicker.setMinValue(0);
        // Set before setDisplayedValues, because NumberPicker needs the labels array to cover the
        // min-to-max range.
        hourPicker.setMaxValue(hourList.size() - 1);

        String[] hourStringList = new String[hourList.size()];
        hourStringList = intListToStringList(hourList, getContext().getString(R.string.time_long_hour)).toArray(hourStringList);
        hourPicker.setDisplayedValues(hourStringList);

        String[] minStringList = new String[minList.size()];
        minStringList = intListToStringList(minList, getContext().getString(R.string.time_long_minute)).toArray(minStringList);
        minPicker.setMinValue(0);
        minPicker.setMaxValue(minList.size() - 1);
        minPicker.setDisplayedValues(minStringList);

        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        if (mCurrentGoalTime == 0) {
            // A goal of 0 starts at minute index 1, which is 10 minutes in the default list, with
            // the hour at index 0.
            minPicker.setValue(1);
        } else {
            // For example, 5400 s gives hour 1 and min 30. A value missing from its list leaves
            // that picker at its starting position.
            int hour = mCurrentGoalTime /3600;
            int min = (mCurrentGoalTime % 3600) / 60;

            for (int target : hourList) {

                if (target == hour) {
                    // indexOf returns the first match, so if a list holds duplicates the picker
                    // lands on the first of them.
                    hourPicker.setValue(hourList.indexOf(target));
                }
            }

            for (int target : minList) {

                if (target == min) {
                    minPicker.setValue(minList.indexOf(target));
                }
            }
        }

        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                int hour = hourList.get(hourPicker.getValue());
                int min  = minList.get(minPicker.getValue());

                // Moves the minute picker to index 1 whenever both pickers land on zero. The same
                // check runs in both listeners, so turning either picker is covered.
                if (hour == 0 && min == 0) {
                    if (allowZero == false) {
                        minPicker.setValue(1);
                    }
                }
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                int hour = hourList.get(hourPicker.getValue());
                int min  = minList.get(minPicker.getValue());

                if (hour == 0 && min == 0) {
                    if (allowZero == false) {
                        minPicker.setValue(1);
                    }
                }
            }
        });
    }

    public void sendMessage(int value) {
        Message message = new Message();
        message.what = value;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_button) {
            int hour = hourList.get(hourPicker.getValue());
            int min  = minList.get(minPicker.getValue());

            // For example, 1 hour and 30 minutes gives (60 + 30) * 60 = 5400 seconds.
            sendMessage((hour * 60 + min) * 60);
        }
        // Runs for confirm, cancel and the root layout alike; only confirm sends a message first.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Sends the goalTimeList entry at the clicked position as-is, then closes the dialog.
        sendMessage( goalTimeList.get(i).intValue());

        dismiss();
    }
}
