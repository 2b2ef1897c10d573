/*
 * Shows one theme's screen: a header with the theme name and today's recorded time, a row of seven
 * day columns for the current week, and an optional line showing progress toward a weekly goal.
 * onCreateView inflates the layout and reads the theme id, then init loads the data in a fixed
 * order: initHeader loads mTheme, which initThisWeekRecords, getRecordsView and onClick all read.
 * Clicks open the history screen, the chart in the host MainActivity, or the theme detail screen.
 * When history returns RESULT_OK, both sections are rebuilt and the host is told to update.
 */
package com.dalvedor.focustimerpro.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.common.BaseFragment;
import com.dalvedor.focustimerpro.view.history.HistoryActivity;
import com.dalvedor.focustimerpro.view.theme.ThemeDetailActivity;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class MainFragment extends BaseFragment {
    /**
     * Created again on each init call.
     */
    DatabaseUtils mDatabaseUtils;

    /**
     * Every database query here is keyed on this id. It comes from the fragment arguments or from
     * init(long).
     */
    long themeId;
    /**
     * Set by initHeader. It must be loaded before the week records, record columns or click
     * handlers use it.
     */
    Theme mTheme;
    /**
     * Written by getRecordsView for each column that has a record. initHeader declares its own
     * local of the same name instead.
     */
    long time;

    /** Header 부분 View **/
    TextView mThemeNameView;
    TextView todayRecodingTime;

    /** this Week records 부분 **/
    int standardTime;
    TextView thisWeekTime;


    /**
     * Set true by init and never reset. isInit reports it.
     */
    boolean flag = false;


    /** =============================================================================
     * set View Part
     * =============================================================================== **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_main_body, container, false);
        // Bundle.getLong returns 0 when the key is absent, so a fragment created without this
        // argument queries theme 0.
        themeId = getArguments().getLong(CodeDefinition.THEME_ID);
        init();

        return mView;
    }

    /** =============================================================================
     * init Method Part
     * =============================================================================== **/

    /**
     * 초기화 여부를 반환
     */
    public boolean isInit() {
        return flag;
    }
    public void init() {
        flag = true;
        mDatabaseUtils = new DatabaseUtils(getContext());

        initHeader();
        initThisWeekRecords();
        initButtons();
    }
    /**
     * Points the fragment at another theme and rebuilds every section with it.
     */
    public void init(long mThemeId) {
        themeId = mThemeId;
        init();
    }

    /**
     * 상단의 오늘 기록 시간을 설정하는 method
     */
    public void initHeader() {
        mTheme = mDatabaseUtils.selectTheme(themeId);
        // The result is dereferenced below without a null check, so a Day row for today is
        // expected to exist.
        Day todayRecord = mDatabaseUtils.selectTodayDay(themeId);

        mThemeNameView = mView.findViewById(R.id.themeName);
        todayRecodingTime = mView.findViewById(R.id.recodingTime);

        mThemeNameView.setText(mTheme.getName());
        // colorCode is used directly as an index into colorResource, so it must lie within that
        // array.
        mThemeNameView.setTextColor(ContextCompat.getColor(getContext(), SettingUtils.colorResource[mTheme.getColorCode()]));

        long time = todayRecord.getTime();

        int numSize = getResources().getDimensionPixelSize(R.dimen.header_number);
        int textSize = getResources().getDimensionPixelSize(R.dimen.header_text);
        // Taps on the name reach onClick through the themeName case.
        mThemeNameView.setOnClickListener(this);
        todayRecodingTime.setText(DateUtils.getTimeToF2L0(getContext(), time, numSize, textSize));
    }

    /**
     * this Week records를 설정하는 method
     */
    public void initThisWeekRecords() {
        // The stored setting is an index into the standardTime table, defaulting to 1 when nothing
        // is saved.
        standardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];
        thisWeekTime = mView.findViewById(R.id.this_week_record_times);
        TextView goalTime = mView.findViewById(R.id.goal_time);
        View goalTimeLine = mView.findViewById(R.id.goal_time_line);
        LinearLayout weekRecordsLayout = mView.findViewById(R.id.record_of_week);

        List<Day> sevenDays = mDatabaseUtils.selectSevenDayList(themeId);
        // Stored as 0..6 to match getDayOfWeek() % 7, where Joda's Sunday (7) becomes 0.
        int weekStartDate = SessionUtils.getInt(getContext(), CodeDefinition.START_DATE_OF_WEEK, 0);
        DateTime nowDate = new DateTime();
        DateTime initDate = new DateTime(nowDate.getYear(), nowDate.getMonthOfYear(), nowDate.getDayOfMonth(), 12, 0);
        // If today is the week's start day but the hour is still before standardTime, the previous
        // day still counts as current. Example: the week starts Sunday (0), it is Sunday 03:00 and
        // standardTime is 5, so initDate moves back to Saturday. The loop below then walks back to
        // the previous Sunday.
        if (nowDate.getDayOfWeek() % 7 == weekStartDate && standardTime > nowDate.getHourOfDay()){
            initDate = initDate.minusDays(1);
        }

        // Steps back at most six days until initDate lands on the configured first day of the
        // week.
        while (initDate.getDayOfWeek() % 7!= weekStartDate) {
            initDate = initDate.minusDays(1);
        }

        // Clears earlier columns so rebuilding after a history result does not stack a second
        // week.
        weekRecordsLayout.removeAllViews();
        DateTime now = new DateTime();
        long totalTime = 0;

        for (int i = 0; i < 7; i++) {
            boolean checkDate = false;
            // A column is grayed out when compareDay(now, initDate) is non-negative and the column
            // is not the current day under the standardTime boundary.
            if (DateUtils.compareDay(now, initDate) >= 0 && !DateUtils.isSameDay(now, initDate, standardTime)) {
                checkDate = true;
            }

            boolean isRecord = false;
            // Linear scan. Only the first Day matching this date is shown and added to the total;
            // later duplicates are ignored.
            for (Day day : sevenDays) {
                if (DateUtils.isSameDay( new DateTime(day.getCreateDatetime()), initDate) ) {
                    weekRecordsLayout.addView(getRecordsView(initDate, day, checkDate));
                    totalTime += day.getTime();
                    isRecord = true;
                    break;
                }
            }

            // Dates with no record still get a column, showing "-".
            if (!isRecord) {
                weekRecordsLayout.addView(getRecordsView(initDate, null, checkDate));
            }

            initDate = initDate.plusDays(1);
            // Runs inside the loop, so each pass overwrites the previous one. After the seventh
            // pass the goal line reflects the full week's total.
            if (mTheme.getGoalTime() <= 0){
                goalTime.setVisibility(View.GONE);
                goalTimeLine.setVisibility(View.GONE);
            } else {
                goalTime.setVisibility(View.VISIBLE);
                goalTimeLine.setVisibility(View.VISIBLE);

                goalTime.setText(DateUtils.getTimeToV12L_(getContext(), mTheme.getGoalTime()));
                setGoalTimeLine(goalTimeLine, totalTime);
            }
        }

        // Only dates that matched a record contribute to this sum.
        thisWeekTime.setText(DateUtils.getTimeToF2L0(getContext(), totalTime));
    }
    private void setGoalTimeLine(View goalTimeLine, long totalTime) {
        ViewGroup.LayoutParams params = goalTimeLine.getLayoutParams();
        // Reached only when goalTime is above 0, so there is no division by zero. Example: a total
        // of 300 against a goal of 600 gives 0.5. The ratio is not clamped and can exceed 1.
        float x = (float) totalTime / mTheme.getGoalTime();

        params.width = ContextUtils.percentFromDp(getContext(), x);
        params.height = ContextUtils.pxFromDp(getContext(), SettingUtils.goalLine);
        goalTimeLine.setLayoutParams(params);
    }
    public View getRecordsView(DateTime dateTime, Day day, boolean checkDate) {
        // Inflated with no parent, which is why layout params are set explicitly further down.
        View weekRecordsView = LayoutInflater.from(getContext()).inflate(R.layout.element_record_day, null);
        TextView dateOfWeek = weekRecordsView.findViewById(R.id.date_of_week);
        TextView dayOfWeek = weekRecordsView.findViewById(R.id.day_of_week);
        TextView recordOfDay = weekRecordsView.findViewById(R.id.record_of_day);
        View recordLine = weekRecordsView.findViewById(R.id.record_line);

        // The same % 7 mapping as the week-start setting, so Sunday reads index 0 of the week
        // array.
        dateOfWeek.setText(getString(SettingUtils.week[dateTime.getDayOfWeek() % 7]));
        // Unpadded month/day, e.g. "3/7".
        dayOfWeek.setText(dateTime.getMonthOfYear() + "/" + dateTime.getDayOfMonth());
        recordOfDay.setText("-");
        if (day != null) {
            this.time = day.getTime();
            int numSize = getResources().getDimensionPixelSize(R.dimen.record_number);
            int textSize = getResources().getDimensionPixelSize(R.dimen.record_text);

            recordOfDay.setText(DateUtils.getTimeToF1E_(getContext(), time, numSize, textSize));
        }

        // A width of 0 with weight 1 makes the seven columns share the row width equally.
        weekRecordsView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));

        if (checkDate) {
            dayOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
            dateOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
            recordOfDay.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
        } else {
            dayOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            dateOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            recordOfDay.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        /** 여기서 goal time 설정 **/
        if (mTheme.getGoalTime() <= 0){
            recordLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            recordLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray01));
            ViewGroup.LayoutParams params = recordLine.getLayoutParams();
            params.height = ContextUtils.pxFromDp(getContext(), SettingUtils.goalLine);
            recordLine.setLayoutParams(params);
        }

        return weekRecordsView;
    }

    /**
     * 버튼들 설정하는 부분
     */
    public void initButtons() {
        // Both buttons route to this fragment's onClick.
        View historyView = mView.findViewById(R.id.history_button);
        View chartView = mView.findViewById(R.id.chart_button);
        historyView.setOnClickListener(this);
        chartView.setOnClickListener(this);
    }

    /** =============================================================================
     * 기록 및 화면 전환 관련 Method Part
     * =============================================================================== **/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_button:
                startHistoryActivity();
                break;

            case R.id.chart_button:
                ((MainActivity)getActivity()).goToChart(mTheme.getDisplayOrder());
                break;

            case R.id.themeName:
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra(CodeDefinition.THEME_ID, themeId);
                intent.putExtra("order", 0);
                // Started through the activity, so the result goes to the activity's
                // onActivityResult and not this fragment's.
                getActivity().startActivityForResult(intent, CodeDefinition.REQUEST_THEME);
                break;
        }
    }

    /** =============================================================================
     * Activity Jump 방법
     * =============================================================================== **/

    void startHistoryActivity() {
        Intent intent = new Intent(getActivity(), HistoryActivity.class);
        intent.putExtra(CodeDefinition.THEME_ID, themeId);
        // Started from the fragment, so the result comes back to onActivityResult below.
        startActivityForResult(intent, CodeDefinition.REQUEST_HISTORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for REQUEST_HISTORY triggers work. Any other result or request is
        // ignored.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case CodeDefinition.REQUEST_HISTORY:
                        // The header runs first because it reloads mTheme, which the week section
                        // reads.
                        initHeader();
                        initThisWeekRecords();
                        ((MainActivity)getActivity()).historyUpdate();
                }
        }
    }

    /** =============================================================================
     * Getter & Setter Part
     * =============================================================================== **/

    public void setTodayView(String date) throws Exception{
        ((TextView) mView.findViewById(R.id.todayText)).setText(date);
    }
}
