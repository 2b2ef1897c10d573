/*
 * Screen for choosing today's focus goal. init restores the stored goal, falling back to the most
 * recent goal when it is 0. It then loads yesterday's, best-7-day, best-30-day and best-ever
 * totals from the database and shows them. Tapping one of those rows copies its total, rounded
 * down to whole 10 minutes, into the goal. Tapping the goal opens GoalTimePopup, which reports the
 * choice through goalTimeHandler. Confirm stores the goal, the recent goal and the set date in
 * session and finishes with RESULT_OK.
 */
package com.dalvedor.focustimerpro.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;
import com.dalvedor.focustimerpro.view.popup.GoalTimePopup;

import java.util.ArrayList;
import java.util.List;

public class TodayGoalActivity extends BaseActivity {

    DatabaseUtils mDatabaseUtils;
    TextView mTodayGoalTimeView, mYesterdayTimeView,mBest7TimeView,mBest30TimeView,mBestEverTimeView;
    /**
     * All times are seconds; the 600-second rounding in onClick equals 10 minutes.
     */
    long todayGoalTime = 0, yesterdayTime, best7Time, best30Time, bestEverTime;
    /**
     * Entry of SettingUtils.standardTime picked by the stored STANDARD_TIME index (default 1);
     * passed to DateUtils.nowStandardTime when stamping the set date.
     */
    int mStandardTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_goal);
        mDatabaseUtils = new DatabaseUtils(this);

        init();
    }

    private void init(){
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));

        mTodayGoalTimeView = ((TextView) findViewById(R.id.todayGoalTimeView));
        mYesterdayTimeView = ((TextView) findViewById(R.id.yesterdayTimeView));
        mBest7TimeView = ((TextView) findViewById(R.id.best7TimeView));
        mBest30TimeView = ((TextView) findViewById(R.id.best30TimeView));
        mBestEverTimeView = ((TextView) findViewById(R.id.bestEverTimeView));

        // onClick below dispatches on each of these ids.
        mTodayGoalTimeView.setOnClickListener(this);
        findViewById(R.id.yesterdayLayout).setOnClickListener(this);
        findViewById(R.id.best7Layout).setOnClickListener(this);
        findViewById(R.id.best30Layout).setOnClickListener(this);
        findViewById(R.id.bestEverLayout).setOnClickListener(this);
        findViewById(R.id.confirmButton).setOnClickListener(this);


        mStandardTime = SettingUtils.standardTime[ SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1)];

        long goalSetDate = SessionUtils.getLong(this, CodeDefinition.TODAY_GOAL_SET_DATE, 0);
        if(goalSetDate!=0 && goalSetDate>=DateUtils.nowStandardTime(mStandardTime).getMillis()){
            todayGoalTime =  SessionUtils.getLong(this, CodeDefinition.TODAY_GOAL_TIME, 0);
        }

        todayGoalTime =  SessionUtils.getLong(this, CodeDefinition.TODAY_GOAL_TIME, 0);

        // A stored goal of 0 falls back to the last confirmed goal.
        if(todayGoalTime == 0){
            todayGoalTime = SessionUtils.getLong(this, CodeDefinition.TODAY_RECENT_GOAL_TIME, 0);
        }

        mTodayGoalTimeView.setText(DateUtils.getTimeToF2L0NoSec(getBaseContext(), todayGoalTime));

        // Totals are read once here; onClick rounds these cached values rather than querying
        // again.
        yesterdayTime = mDatabaseUtils.yesterdayDaysTime();
        mYesterdayTimeView.setText(DateUtils.getTimeToF2L0(getBaseContext(), yesterdayTime));

        best7Time = mDatabaseUtils.best7DaysTime();
        mBest7TimeView.setText(DateUtils.getTimeToF2L0(getBaseContext(), best7Time));

        best30Time = mDatabaseUtils.best30DaysTime();
        mBest30TimeView.setText(DateUtils.getTimeToF2L0(getBaseContext(), best30Time));

        bestEverTime = mDatabaseUtils.bestEverDays();
        mBestEverTimeView.setText(DateUtils.getTimeToF2L0(getBaseContext(), bestEverTime));

    }

    /**
     * Hour choices for the popup: 0 to 20 inclusive, 21 entries.
     */
    public List<Integer> getHour(){
        List<Integer> hourList = new ArrayList<Integer>();
        for(int h=0;h<=20;h++){
            hourList.add(h);
        }
        return hourList;
    }

    /**
     * Minute choices in 10-minute steps: 0, 10, 20, 30, 40, 50.
     */
    public List<Integer> getMin(){
        List<Integer> minList = new ArrayList<Integer>();
        for(int m=0;m<=50;m+=10){
            minList.add(m);
        }
        return minList;
    }

    /**
     * Bound to the main looper so the label update runs on the UI thread; the popup's chosen goal
     * arrives in msg.what, and -1 leaves the goal unchanged.
     */
    Handler goalTimeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                todayGoalTime = msg.what;
                mTodayGoalTimeView.setText(DateUtils.getTimeToF2L0NoSec(getBaseContext(), todayGoalTime));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.todayGoalTimeView) {
            // Current goal is passed as an int for the popup's starting value; setAllowZero lets 0
            // be picked.
            GoalTimePopup popup = new GoalTimePopup(this, goalTimeHandler, getHour(), getMin(), new Long(todayGoalTime).intValue());
            popup.setAllowZero(true);
            popup.show();
        }else if (v.getId() == R.id.confirmButton) {
            // The goal is saved both as today's goal and as the recent goal, so a later visit
            // whose goal reads 0 falls back to it; the set date is stamped with nowStandardTime.
            SessionUtils.putLong(TodayGoalActivity.this, CodeDefinition.TODAY_GOAL_TIME, todayGoalTime);
            SessionUtils.putLong(TodayGoalActivity.this, CodeDefinition.TODAY_RECENT_GOAL_TIME, todayGoalTime);
            SessionUtils.putLong(TodayGoalActivity.this, CodeDefinition.TODAY_GOAL_SET_DATE, DateUtils.nowStandardTime(mStandardTime).getMillis());
            setResult(RESULT_OK);
            finish();
        }else{
            // round the chosen time down to whole 10 minutes
            if (v.getId() == R.id.yesterdayLayout) {
                // Rounds down to a 600-second multiple, for example 4000 - 400 = 3600.
                todayGoalTime = (yesterdayTime-(yesterdayTime%600));
            }else if (v.getId() == R.id.best7Layout) {
                todayGoalTime = (best7Time-(best7Time%600));
            }else if (v.getId() == R.id.best30Layout){
                todayGoalTime = (best30Time-(best30Time%600));
            }else if (v.getId() == R.id.bestEverLayout){
                todayGoalTime = (bestEverTime-(bestEverTime%600));
            }
            // Any other id leaves the goal as is and only redraws it.
            mTodayGoalTimeView.setText(DateUtils.getTimeToF2L0NoSec(getBaseContext(), todayGoalTime));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
