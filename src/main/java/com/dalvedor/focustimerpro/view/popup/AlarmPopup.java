/*
 * A full-screen dialog with two tabs, focus and break, showing a grid of Alarm entries whose count
 * the user cycles by tapping. isBreak picks the starting tab and which SettingUtils list fills the
 * grid; changing tabs flips it and rebuilds the grid. Each tap stores the entry's new count under
 * its name through SessionUtils and redraws the grid. Unregister zeroes every entry in the current
 * list, and any other wired click dismisses the dialog and sends what=1 to the caller's Handler.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.domain.Alarm;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.adapter.AlarmAdapter;

import java.util.List;

public class AlarmPopup extends Dialog implements View.OnClickListener {
    /**
     * Receives a what=1 Message when the dialog closes.
     */
    Handler mHandler;
    AlarmAdapter mAlarmAdapter;
    /**
     * Shared by the grid's item listener and the unregister loop, and replaced on each tab change,
     * so both always act on the list of the tab being shown.
     */
    List<Alarm> mAlarmList;
    boolean isBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_alarm);
        // Runs after setContentView because setLayout looks views up with findViewById.
        setLayout();
    }

    public AlarmPopup(Context context, Handler mHandler, boolean isBreak) {
        // Only stores its arguments; views are built later in onCreate, so isBreak here decides
        // only the starting tab.
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.mHandler   = mHandler;
        this.isBreak = isBreak;
    }

    private void setLayout(){
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.black_07));
        ContextUtils.setStatusColor(getContext(), getWindow(), R.color.black_07);

        TabLayout titleTabLayout = (TabLayout) findViewById(R.id.titleTabLayout);
        View closeButton = findViewById(R.id.close_button);

        titleTabLayout.addTab(titleTabLayout.newTab().setText(R.string.pop_alarm_title_focus));
        titleTabLayout.addTab(titleTabLayout.newTab().setText(R.string.pop_alarm_title_break));

        // The tab is selected before the listener is attached below, so this does not trigger
        // getAlarmGrid; the grid is filled by the explicit call further down.
        if (isBreak == false) {
            titleTabLayout.getTabAt(0).select();
        }

        if (isBreak == true) {
            titleTabLayout.getTabAt(1).select();
        }

        titleTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the focus tab and 1 the break tab, matching the order the tabs
                // were added.
                if(tab.getPosition() == 0) {
                    isBreak = false;
                } else {
                    isBreak = true;
                }
                getAlarmGrid();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getAlarmGrid();

        findViewById(R.id.alarm_unregister).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Each call loads the list for the current mode, builds a new adapter and attaches a fresh
     * item listener, so state from the previous tab is dropped.
     */
    void getAlarmGrid () {
        GridView alarmGrid = (GridView) findViewById(R.id.alarm_grid);

        if (isBreak == false) {
            mAlarmList = SettingUtils.getAlarmFocusTime(getContext());
        }

        if (isBreak == true) {
            mAlarmList = SettingUtils.getAlarmBreakTime(getContext());
        }

        mAlarmAdapter = new AlarmAdapter(getContext(), mAlarmList, isBreak);

        alarmGrid.setAdapter(mAlarmAdapter);
        alarmGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Alarm alarm = mAlarmList.get(position);

                int count = alarm.getCount();
                // Focus alarms cycle 0, 1, 2, 3, then back to 0.
                count = (count + 1) % 4;

                if (isBreak == true) {
                    // Break alarms only toggle: from 0 the count becomes 1, and from 1 it becomes
                    // 2 and is then forced to 0.
                    if (count != 1)
                        count = 0;
                }

                alarm.setCount(count);
                // The count is stored with the alarm's name as the key, and the in-memory Alarm is
                // updated too, so the grid and the stored value agree.
                SessionUtils.putInt(getContext(), alarm.getName(), count);

                mAlarmAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clears both the stored value and the in-memory count for each alarm, then redraws once
        // after the loop.
        if(view.getId() == R.id.alarm_unregister) {
            for (Alarm alarm : mAlarmList) {
                SessionUtils.putInt(getContext(), alarm.getName(), 0);
                alarm.setCount(0);
            }
            mAlarmAdapter.notifyDataSetChanged();

        } else {
            // Reached from the close button and the root layout.
            dismiss();

            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }
}
