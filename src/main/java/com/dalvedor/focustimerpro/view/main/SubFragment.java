/*
 * Shows one day's focus summary (today, yesterday or two days ago), chosen by an int argument that
 * onCreateView reads before calling init. init needs mView, state and mDatabaseUtils already set.
 * It loads a Day summary and fills the max and average labels. When the day has a start time, it
 * derives the span, focus percent and rest time from it. For today, it also sizes the progress bar
 * and a spacer against the goal time kept in session, and colours the goal views red or green.
 */
package com.dalvedor.focustimerpro.view.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.common.BaseFragment;

import org.joda.time.DateTime;

public class SubFragment extends BaseFragment {

    DatabaseUtils mDatabaseUtils;

    // State: 2 = today, 1 = yesterday, 0 = two days ago
    int state;
    /**
     * Set by init from the query that matches state; only the values 2, 1 and 0 load a summary.
     */
    Day day;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_main_sub, container, false);
        // Bundle.getInt returns 0 for a missing key, which selects the two-days-ago summary.
        state = getArguments().getInt(CodeDefinition.SUB_MAIN_STATE);

        mDatabaseUtils = new DatabaseUtils(getContext());

        // init reads mView, state and mDatabaseUtils, so it must run after all three are assigned.
        init();
        return mView;
    }

    public void init() {
        TextView whatDateView = (TextView) mView.findViewById(R.id.what_date);
        TextView avgFocusTimeView = (TextView) mView.findViewById(R.id.avg_focus_time);
        TextView maxFocusTimeView = (TextView) mView.findViewById(R.id.max_focus_time);
        TextView percentFocusTimeView = (TextView) mView.findViewById(R.id.percent_focus_time);
        ProgressBar focusTimeProgress = (ProgressBar) mView.findViewById(R.id.focus_time_progress);
        TextView totalTimeView = (TextView) mView.findViewById(R.id.total_time);
        TextView focusTimeView = (TextView) mView.findViewById(R.id.focus_time);
        TextView restTimeView = (TextView) mView.findViewById(R.id.rest_time);
        TextView rangeTimeView = (TextView) mView.findViewById(R.id.range_time);

        //오늘 목표

        TextView todayGoalTimeView = (TextView) mView.findViewById(R.id.todayGoalTimeView);
        TextView todayGoalPercentView = (TextView) mView.findViewById(R.id.todayGoalPercent);
        LinearLayout todayGoalLayout = (LinearLayout) mView.findViewById(R.id.todayGoalLayout);

        // Hidden by default; only today's view with a positive goal shows it again below.
        todayGoalLayout.setVisibility(View.GONE);

        // Goal is compared below with totalTime, which is in seconds; 0 means no goal is stored.
        long goalTime =  SessionUtils.getLong(getContext(), CodeDefinition.TODAY_GOAL_TIME, 0L);
        todayGoalPercentView.setText("");

        if (state == 2) {
            whatDateView.setText(getString(R.string.date_today));
            day = mDatabaseUtils.selectTodayDaySummary();
            if(goalTime>0){
                todayGoalLayout.setVisibility(View.VISIBLE);
                todayGoalTimeView.setText(DateUtils.getTimeToF1DE(getContext(), goalTime));
            }
        } else if (state == 1) {
            whatDateView.setText(getString(R.string.date_yesterday));
            day = mDatabaseUtils.selectYesterdaySummary();
        } else if (state == 0) {
            whatDateView.setText(getString(R.string.date_2_days_ago));
            day = mDatabaseUtils.selectTwoDaysAgoSummary();
        }

        maxFocusTimeView.setText(getString(R.string.dashbd_max) +" "+DateUtils.getTimeToV12E_(getContext(), day.getMaxTime()));
        long avgTime = 0;
        // Average per counted session, for example 3600 / 4 = 900; when the count is 0 the integer
        // division throws and the empty catch leaves avgTime at 0.
        try {
            avgTime = day.getTime() / day.getCount();
        } catch (Exception e) {
        }
        avgFocusTimeView.setText(DateUtils.getTimeToV12E_(getContext(), avgTime));

        // Placeholders that stay in place when the day has no start time.
        percentFocusTimeView.setText("-");
        focusTimeProgress.setProgress(0);
        totalTimeView.setText("-");
        focusTimeView.setText("-");
        restTimeView.setText("-");
        // 그래프와 레이블 업데이트
        if (day.getStartDatetime() != null) {
            // Date.getTime is in milliseconds, so dividing by 1000 gives the span in seconds, for
            // example 09:00 to 13:00 gives 14400; with 7200 focus seconds percentFocus is 50.
            long totalTime = (day.getEndDatetime().getTime() - day.getStartDatetime().getTime()) / 1000;
            double percentFocus = (double) day.getTime() / totalTime * 100;
            percentFocusTimeView.setText(Math.round(percentFocus) + "%");

            totalTimeView.setText(DateUtils.getTimeToV12E_(getContext(), totalTime));
            focusTimeView.setText(DateUtils.getTimeToV12E_(getContext(), day.getTime()));
            // Rest is the part of the span not spent focusing, for example 14400 - 7200 = 7200.
            restTimeView.setText(DateUtils.getTimeToV12E_(getContext(), totalTime - day.getTime()));

            // These params are edited in place but only applied back through setLayoutParams in
            // the today branch.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) focusTimeProgress.getLayoutParams();
            // Set before the weight check, which reads getProgress to enforce a 30 minimum on very
            // short bars.
            focusTimeProgress.setProgress((int) Math.round(percentFocus));

            if (state == 2) {
                View leftPercentView = mView.findViewById(R.id.leftPercent);
                LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) leftPercentView.getLayoutParams();

                // Span within goal: bar weight is span/goal minus 0.09 and the spacer stays at
                // 0.9, so goal 28800 and span 14400 gives 0.41. Span past goal: bar weight 1 and
                // spacer goal/span minus 0.05, so goal 14400 and span 28800 gives 0.45.
                if(totalTime<=goalTime){ // 그래프가 항상 중앙에 있도록

                    layoutParams.weight = (float)(totalTime/(double)goalTime) - 0.09f;
                    // Floor keeps a tiny bar visible, for example span 1800 and goal 28800 gives
                    // 0.0625 - 0.09 < 0, so weight becomes 0.05 and progress is raised to 30.
                    if(layoutParams.weight<0.05) {
                        layoutParams.weight = 0.05f;
                        if(focusTimeProgress.getProgress()<30)
                            focusTimeProgress.setProgress(30);
                    }
                    leftLayoutParams.weight = 0.9f; //중앙 정렬
                } else {
                    layoutParams.weight = 1f;
                    leftLayoutParams.weight = (float)(goalTime/(double)totalTime)-0.05f;// 좌우 마진 5%
                }

                if(goalTime>0){
                    // Focus time as a share of the goal, for example 5400 / 7200 gives 75; capped
                    // at 999 for display.
                    long goalPercent = Math.round((double)day.getTime()/(double)goalTime*100);
                    goalPercent = goalPercent>999?999:goalPercent;
                    todayGoalPercentView.setText(goalPercent+"%");
                }
                // Red until focus time reaches the goal; with goal 0 any day is green.
                int fontColor = ContextCompat.getColor(getContext(), R.color.alertRed);
                if(day.getTime()>=goalTime)
                    fontColor = ContextCompat.getColor(getContext(), R.color.positiveGreen);

                // Applying the params back is what makes the layout pick up the changed weights.
                leftPercentView.setLayoutParams(leftLayoutParams);

                focusTimeProgress.setLayoutParams(layoutParams);
                todayGoalPercentView.setTextColor(fontColor);
                todayGoalTimeView.setTextColor(fontColor);
                mView.findViewById(R.id.goalLine).setBackgroundColor(fontColor);

            }

        }

        // 시간 범위 업데이트
        DateTime startDatetime = new DateTime(day.getStartDatetime());
        DateTime endDatetime = new DateTime(day.getEndDatetime());

        // Range text is always built, but the check below hides it when no sessions were counted.
        rangeTimeView.setText(getString(R.string.dashbd_time_range, startDatetime.toString("HH:mm"), endDatetime.toString("HH:mm")));

        if (day.getCount() == 0) {
            rangeTimeView.setVisibility(View.GONE);
        } else {
            rangeTimeView.setVisibility(View.VISIBLE);
        }

    }
}
