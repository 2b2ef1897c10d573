/*
 * Displays recorded time per theme for one day or one week, as a list of rows and a line chart
 * that plots each item's hourly or daily array against its before item's array. onCreateView
 * inflates the layout and calls init, which binds views, builds the tabs and calls initData.
 * initData queries DatabaseUtils for the viewed period and prepends a summed total item, then
 * setItem rebuilds the rows and setChartView redraws the chart. The tab position nowTab, the
 * viewed date mCurrentDateTime, the list mChartItem and the selected mNowChartItem are shared by
 * all these steps, so init must bind the view fields before any click, tab or chart callback runs.
 */
package com.dalvedor.focustimerpro.view.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.ChartItem;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalTime;

public class LeftChartFragment extends BaseFragment {
    /**
     * Hour at which a displayed day begins, looked up in SettingUtils.standardTime; it is the
     * first hourly label and is passed to DateUtils.nowStandardTime.
     */
    int mStandardTime;
    DateTime mCurrentDateTime;
    /**
     * Index of the first weekday, read from the session; week labels start at this index and wrap
     * modulo 7.
     */
    int mStartDate;

    TabLayout mTabs;
    TextView mTitleView, mDateView;
    LinearLayout mItemLayout;
    TextView mLabelNameView, mCurrentTime, mBeforeTime;
    LineChart mLineChart;

    /**
     * 0 for the hourly day view, 1 for the weekly view; it indexes deltaDate and picks the query
     * in initData.
     */
    int nowTab;
    int percentMode = 0;    // 0 -> %, 1 -> Time, 2 -> add %
    /**
     * Days the arrows move mCurrentDateTime, indexed by nowTab: one day in the day view, seven in
     * the week view.
     */
    int deltaDate[] = {1, 7};

    /**
     * The row shown in the chart; it must be an element of mChartItem, because selectItem and
     * setChartView look it up with indexOf.
     */
    ChartItem mNowChartItem = null;

    DatabaseUtils databaseUtils;

    /**
     * After initData, index 0 holds the summed total and the queried items follow in row order.
     */
    List<ChartItem> mChartItem;
    /**
     * Read from the session on each initData and passed to both database queries.
     */
    boolean chartInactive = false;

    /**
     * Set at the start of init and exposed by isInit.
     */
    boolean init=false;

    public boolean isInit() {
        return init;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Navigation clicks only move mCurrentDateTime and reload through initData; exceptions
        // from any branch are printed and not rethrown.
        try {
            if (v.getId() == R.id.leftButton) {
                mCurrentDateTime = mCurrentDateTime.minusDays(deltaDate[nowTab]);
                initData();
            } else if (v.getId() == R.id.rightButton) {
                mCurrentDateTime = mCurrentDateTime.plusDays(deltaDate[nowTab]);
                initData();
            } else if (v.getId() == R.id.todayButton) {
                mCurrentDateTime = DateUtils.nowStandardTime(mStandardTime);
                initData();
            } else if (v.getId() == R.id.goToTheme) {
                // The main tab index is the theme's display order plus one; the total row has no
                // theme, so it falls back to the last theme id saved in the session, default 1.
                if (mNowChartItem != null && mNowChartItem.getTheme() != null)
                    ((MainActivity) getActivity()).changeTab(mNowChartItem.getTheme().getDisplayOrder() + 1);
                else {
                    int id = SessionUtils.getInt(getContext(), CodeDefinition.LAST_SELECTED_THEME, 1);
                    ((MainActivity) getActivity()).changeTab(id);
                }
            } else if (v.getId() == R.id.percent) {
                // Cycles 0, 1, 2, 0 and only rewrites the percent labels, with no new query.
                // Percent view clicks arrive here because setItemView registers this fragment on
                // each row's percent view.
                percentMode = (percentMode + 1) % 3;
                setViewCompareBefore();
            } else if (v.getId() == R.id.labelLayout)
                setChartView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the right-hand label of every row; row i is matched to mChartItem.get(i), so it
     * relies on setItem having added rows in list order with the total first.
     */
    public void setViewCompareBefore() {
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            ChartItem item = mChartItem.get(i);
            TextView percentView = (TextView) mItemLayout.getChildAt(i).findViewById(R.id.percent);
            percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.mapGray));
            String percent = "0%";
            // Share of the total row: an item of 1800 against a total of 3600 gives "50%", and a
            // zero item or zero total keeps "0%". The total row itself shows "100%" whenever it is
            // nonzero.
            if (percentMode == 0) {
                if (item.getTime() != 0 && mChartItem.get(0).getTime() != 0) {
                    percent = String.format("%.0f", (double) (item.getTime()) / (double) mChartItem.get(0).getTime() * 100.0)
                            + "%";
                }
            } else {
                // Modes 1 and 2 compare with the before item: the sign picks red for a drop, green
                // for a gain, and gray with no sign when the two are equal.
                long beforePercent = item.getTime() - item.getBeforeItem().getTime();
                long tmpBefore = Math.abs(beforePercent);

                String s = "";
                if (beforePercent < 0) {
                    percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.alertRed));
                    s = "-";
                } else if (beforePercent > 0) {
                    percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.positiveGreen));
                    s = "+";
                }

                if (percentMode == 1) {
                    percent = s + DateUtils.getTimeToV12L_(getContext(), tmpBefore);
                } else {
                    // Relative change: before 1000 and now 1500 gives a difference of 500 and
                    // "+50%". Any change from a before time of zero or less shows "+999%", no
                    // change shows "-", and ratios of 999 percent or more are capped at that text.
                    if (item.getBeforeItem().getTime() <= 0 && tmpBefore != 0)
                        percent = "+999%";
                    else if (tmpBefore == 0)
                        percent = "-";
                    else {
                        if (Math.abs((double) tmpBefore / (double) item.getBeforeItem().getTime()
                                * 100.0) >= 999)
                            percent = s + "999%";
                        else
                            percent = s + String.format("%.0f",
                                    ((double) tmpBefore / (double) item.getBeforeItem().getTime())
                                            * 100.0)
                                    + "%";
                    }
                }
            }
            percentView.setText(percent);
        }
    }


    /**
     * Deselects every row and selects the one holding mNowChartItem; the row index equals the list
     * index only while the rows mirror mChartItem.
     */
    public void selectItem() {
        for (int i = 0; i < mItemLayout.getChildCount(); i++)
            mItemLayout.getChildAt(i).setSelected(false);
        mItemLayout.getChildAt(mChartItem.indexOf(mNowChartItem)).setSelected(true);
    }

    /**
     * Points the selection at the first item whose theme id matches. The total item has no theme,
     * so it is never matched, and when nothing matches the selection stays as it was. It neither
     * highlights the row nor redraws the chart.
     */
    public void changeTheme(Theme theme) {
        for (ChartItem item : mChartItem) {
            if (item.getTheme() != null && item.getTheme().getId() == theme.getId()) {
                mNowChartItem = item;
                break;
            }
        }
    }

    /**
     * Inflates one row; a null theme marks the total row, which hides the color swatch and uses
     * the total label. The item is stored as the view tag so the click handler can recover it.
     */
    public View setItemView(ChartItem item) {
        Theme theme = item.getTheme();
        long time = item.getTime();

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.element_chart_item, null, false);
        ImageView colorView = (ImageView) itemView.findViewById(R.id.color);
        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        TextView timeView = (TextView) itemView.findViewById(R.id.time);
        TextView percentView = (TextView) itemView.findViewById(R.id.percent);

        if (theme == null) {
            colorView.setVisibility(View.GONE);
            nameView.setText(getString(R.string.stat_total));
        } else {
            colorView.setImageDrawable(ContextUtils.getDrawable(getContext(),
                    SettingUtils.colorImage[theme.getColorCode()]));
            nameView.setText(theme.getName());
        }

        timeView.setText(DateUtils.getTimeToV12L_(getContext(), time));
        percentView.setText("");
        percentView.setOnClickListener(this);
        itemView.setTag(item);
        // Tapping a row makes its item the chart item, moves the highlight and redraws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNowChartItem = (ChartItem) v.getTag();
                selectItem();
                try {
                    setChartView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return itemView;
    }

    /**
     * Rebuilds the chart for mNowChartItem from its time array and its before item's array. It
     * also resets the header label and both time texts to the item's own times, which clears any
     * readout left by ValueSelector.
     */
    public void setChartView() throws Exception {
        String title;
        if (mNowChartItem.getTheme() != null)
            title = mNowChartItem.getTheme().getName();
        else
            title = getString(R.string.stat_total);
        int index = mChartItem.indexOf(mNowChartItem);

        mLabelNameView.setText(title);
        mCurrentTime.setText(DateUtils.getTimeToV12L_(getContext(), mChartItem.get(index).getTime()));
        mBeforeTime.setText(DateUtils.getTimeToV12L_(getContext(), mChartItem.get(index).getBeforeItem().getTime()));

        long time[] = mChartItem.get(index).getTimeArray();
        long beforeTime[] = mChartItem.get(index).getBeforeItem().getTimeArray();
        List<Entry> entryCurr = new ArrayList<>();
        List<Entry> entryBack = new ArrayList<>();
        String labels[] = new String[time.length];

        LocalTime localTime;
        int circleRadius = 0;
        // Day view: one label per hour starting at mStandardTime and wrapping at 24; with
        // mStandardTime 4 the labels run 04:00, 05:00 and so on. Joda's "kk" prints clock hours 1
        // to 24, so midnight appears as 24:00.
        if (nowTab == 0) {
            int startIn24Hours = mStandardTime;
            for (int i = 0; i < time.length; i++) {
                localTime = new LocalTime(startIn24Hours, 0);
                labels[i] = localTime.toString("kk:mm");
                startIn24Hours = (startIn24Hours + 1) % 24;
            }
        } else {
            // Week view: weekday names from SettingUtils.week starting at mStartDate and wrapping
            // at 7; points get circles of radius 4.
            int startWeek = mStartDate;
            for (int i = 0; i < time.length; i++) {
                labels[i] = getString(SettingUtils.week[startWeek]);
                startWeek = (startWeek + 1) % 7;
            }
            circleRadius = 4;
        }
        for (int i = 0; i < time.length; i++) {
            entryCurr.add(new Entry(i, time[i]));
            // On the current period, stop the line at the current day or hour
            if (mView.findViewById(R.id.rightLayout).getVisibility() == View.INVISIBLE) {
                // Joda numbers Monday 1 to Sunday 7, and the modulo turns Sunday into 0 to line up
                // with mStartDate. The matching entry is added before the break, so with
                // mStandardTime 4 at 06:00 the current line keeps three points. The hourly test
                // uses the device clock hour, not the standard-time date.
                if (nowTab == 1
                        ? (mStartDate + i) % 7 == mCurrentDateTime.getDayOfWeek() % 7
                        : (mStandardTime + i) % 24 == DateTime.now().getHourOfDay())
                    break;
            }
        }
        // The before line keeps every point, which is why ValueSelector falls back to it when a
        // tapped column lies beyond the shortened current line.
        for (int i = 0; i < time.length; i++) {
            entryBack.add(new Entry(i, beforeTime[i]));
        }
        LineDataSet currSet = new LineDataSet(entryCurr, "current");
        LineDataSet backSet = new LineDataSet(entryBack, "current");

        int currColor = currSet.getColor();
        int backColor = backSet.getColor();
        // Index 0 is the total row and keeps the library's default data set color; theme rows use
        // their theme color for both lines.
        if (index != 0) {
            currColor = ContextCompat.getColor(getContext(),
                    SettingUtils.colorResource[mNowChartItem.getTheme().getColorCode()]);
            backColor = ContextCompat.getColor(getContext(),
                    SettingUtils.colorResource[mNowChartItem.getTheme().getColorCode()]);
        }

        currSet.setLineWidth(1.75f);
        backSet.setLineWidth(1.25f);

        currSet.setCircleColor(currColor);
        // The before line's circles and line use alpha 150, so the before line is drawn fainter
        // than the current one.
        backSet.setCircleColor(Color.argb(150, Color.red(currColor), Color.green(currColor),
                Color.blue(currColor)));

        currSet.setColor(currColor);
        backSet.setColor(backColor, 150);
        // Hourly data is drawn as a light bezier curve without circles; weekly data as straight
        // segments with hollow circles.
        if (nowTab == 0) {
            currSet.setDrawCircles(false);
            backSet.setDrawCircles(false);
            currSet.setCubicIntensity(0.05f);
            backSet.setCubicIntensity(0.05f);
            currSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            backSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        } else {
            currSet.setCircleRadius(circleRadius);
            backSet.setCircleRadius(circleRadius);
            currSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.white_20));
            backSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.white_20));
            currSet.setCircleHoleRadius(2f);
            backSet.setCircleHoleRadius(2f);
            currSet.setMode(LineDataSet.Mode.LINEAR);
            backSet.setMode(LineDataSet.Mode.LINEAR);
        }

        mLineChart.clear();

        currSet.setDrawValues(false);
        backSet.setDrawValues(false);

        int highLight = ContextCompat.getColor(getContext(), R.color.highLightLineColor);
        currSet.setHighLightColor(highLight);
        backSet.setHighLightColor(highLight);
        currSet.setDrawHorizontalHighlightIndicator(false);
        backSet.setDrawHorizontalHighlightIndicator(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.white));

        xAxis.setDrawLimitLinesBehindData(true);
        // X values are the column indices, so LabelFormatter can map them straight into labels.
        xAxis.setValueFormatter(new LabelFormatter(labels));

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(null);
        // Only the left axis is pinned at zero; both y axes hide their labels, grid and axis
        // lines.
        yAxis.setAxisMinValue(0);

        YAxis yAxis1 = mLineChart.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawLabels(false);
        yAxis1.setDrawZeroLine(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setValueFormatter(null);

        LineData data = new LineData(currSet, backSet);

        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);

        mLineChart.setData(data);
        mLineChart.setNoDataTextDescription("");
        mLineChart.setDescription("");
        mLineChart.setPinchZoom(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setVerticalScrollBarEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        // The selector holds this call's labels and entry lists, so it reads the data currently
        // drawn.
        mLineChart.setOnChartValueSelectedListener(new ValueSelector(labels, entryCurr, entryBack));
        mLineChart.setHighlightPerDragEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(1f);

        mLineChart.invalidate();


        // Lifting the finger redraws the chart, dropping the highlight and restoring the item's
        // times in the header. Returning false leaves the touch to the chart, so drag highlighting
        // still works. Each redraw installs a fresh listener in place of the last.
        mLineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        setChartView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Rows are rebuilt in mChartItem order, which selectItem and setViewCompareBefore rely on;
     * selection and percent text are applied only after all rows exist.
     */
    public void setItem() {
        mItemLayout.removeAllViews();

        for (ChartItem item : mChartItem) {
            View itemView = setItemView(item);
            mItemLayout.addView(itemView);
        }
        selectItem();
        setViewCompareBefore();
    }

    /**
     * Settings are read again on every call, so changes made elsewhere take effect on the next
     * reload.
     */
    public void initData() throws Exception {
        chartInactive = SessionUtils.getBoolean(getContext(), CodeDefinition.CHART_INACTIVE, false);
        mStartDate = SessionUtils.getInt(getContext(), CodeDefinition.START_DATE_OF_WEEK, 0);
        mStandardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];
        DateTime now = DateUtils.nowStandardTime(mStandardTime);

        if (nowTab == 0) {
            mChartItem = databaseUtils.selectDays(mCurrentDateTime, chartInactive);

            mTitleView.setText(mCurrentDateTime.toString(getString(R.string.dateform_m_d_e)));
            // Days from the viewed date to now: 0 to 5 show a relative-day label from
            // SettingUtils.getBeforeDay, more than 5 hide it, and a negative delta leaves the
            // label as it was.
            int delta = Days.daysBetween(mCurrentDateTime, now).getDays();
            if (delta > 5)
                mDateView.setVisibility(View.INVISIBLE);
            else if (delta >= 0) {
                mDateView.setVisibility(View.VISIBLE);
                mDateView.setText(SettingUtils.getBeforeDay(getContext(), delta));
            }

            // The hidden right layout also tells setChartView to cut the current line at the
            // present hour or weekday.
            if (DateUtils.compareDay(mCurrentDateTime, now) <= 0)
                mView.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);
            else
                mView.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
        } else {
            // Both the viewed week and the present week are identified by their Wednesday under
            // mStartDate, and comparing the two Wednesdays decides whether the right layout is
            // shown.
            DateTime todayWednesday = DateUtils.getWednesday(mCurrentDateTime.toDate(), mStartDate);
            DateTime nowWed = DateUtils.getWednesday(now.toDate(), mStartDate);

            mTitleView.setText(getString(R.string.dateform_m_w_adr, todayWednesday.getMonthOfYear(),
                    DateUtils.getNthWeek(todayWednesday)));

            mChartItem = databaseUtils.selectWeeksByWednesday(todayWednesday, chartInactive);

            mItemLayout.removeAllViews();
            mDateView.setVisibility(View.VISIBLE);
            // The date range comes from the first queried item, so an empty result makes get(0)
            // throw, and the exception goes to the caller.
            DateTime startTime = new DateTime(mChartItem.get(0).getStartDatetime());
            DateTime endTime = new DateTime(mChartItem.get(0).getEndDatetime());
            mDateView.setText(startTime.toString(getString(R.string.dateform_m_d_e)) + " ~ "
                    + endTime.toString(getString(R.string.dateform_m_d_e)));

            if (DateUtils.compareDay(todayWednesday, nowWed) <= 0)
                mView.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);
            else
                mView.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
        }

        // Builds the total by summing every item's time and before time and adding each time array
        // element by element. The arrays are sized from the first item, so the items' arrays are
        // expected to share that length.
        ChartItem total = new ChartItem();
        ChartItem totalBefore = new ChartItem();
        for (ChartItem chartItem : mChartItem) {
            total.setTime(total.getTime() + chartItem.getTime());
            totalBefore.setTime(totalBefore.getTime() + chartItem.getBeforeItem().getTime());

            if (total.getTimeArray() == null) {
                total.setTimeArray(new long[chartItem.getTimeArray().length]);
                totalBefore.setTimeArray(new long[chartItem.getTimeArray().length]);
            }
            for (int i = 0; i < chartItem.getTimeArray().length; i++) {
                total.getTimeArray()[i] += chartItem.getTimeArray()[i];
                totalBefore.getTimeArray()[i] += chartItem.getBeforeItem().getTimeArray()[i];
            }
        }
        total.setBeforeItem(totalBefore);
        // The total goes to index 0 and becomes the selection, so each reload starts on the total
        // row; percent mode 0 and the chart color both depend on that position.
        mChartItem.add(0, total);
        mNowChartItem = total;
        setItem();
        setChartView();
    }

    /**
     * Must run after mView is inflated; it binds every view field before initData uses them.
     */
    public void init() throws Exception {
        init=true;

        mTabs = (TabLayout) mView.findViewById(R.id.tabs);
        mTitleView = (TextView) mView.findViewById(R.id.title);
        mDateView = (TextView) mView.findViewById(R.id.date);
        mItemLayout = (LinearLayout) mView.findViewById(R.id.itemLayout);
        mLabelNameView = (TextView) mView.findViewById(R.id.labelName);
        mCurrentTime = (TextView) mView.findViewById(R.id.currentTime);
        mBeforeTime = (TextView) mView.findViewById(R.id.beforeTime);
        mLineChart = (LineChart) mView.findViewById(R.id.lineChart);

        mStandardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];
        mCurrentDateTime = DateUtils.nowStandardTime(mStandardTime);

        // Tabs are added before the listener is set, so the automatic selection of the first tab
        // triggers no reload, and nowTab's default 0 already matches it.
        for (int i = 0; i < SettingUtils.chartTitle.length; i++) {
            mTabs.addTab(mTabs.newTab().setText(SettingUtils.chartTitle[i]));
        }
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs keeps mCurrentDateTime and only reloads; exceptions are dropped
                // silently here.
                nowTab = tab.getPosition();
                try {
                    initData();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Shrink the chart on screens close to a 4:3 aspect ratio
        if (Math.abs(ContextUtils.getWidth(getContext()) * 4.0f - ContextUtils.getHeight(getContext()) * 3.0f) <= 100) {
            // Example: a 768 by 1024 screen gives 3072 minus 3072, which is within 100, so the
            // chart area is set to 150 dp high.
            ViewGroup.LayoutParams params = mView.findViewById(R.id.charLayout).getLayoutParams();
            params.height = ContextUtils.pxFromDp(getContext(), 150);
            mView.findViewById(R.id.charLayout).setLayoutParams(params);
        }

        mView.findViewById(R.id.leftButton).setOnClickListener(this);
        mView.findViewById(R.id.rightButton).setOnClickListener(this);
        mView.findViewById(R.id.todayButton).setOnClickListener(this);
        mView.findViewById(R.id.goToTheme).setOnClickListener(this);
        mView.findViewById(R.id.labelLayout).setOnClickListener(this);

        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_left_chart, container, false);
        // The database helper must exist before init, since init ends by querying it through
        // initData.
        databaseUtils = new DatabaseUtils(getContext());
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Maps an x value to its label by truncating it to an int index; it assumes values stay within
     * the label array.
     */
    class LabelFormatter implements AxisValueFormatter {
        String label[];

        public LabelFormatter(String label[]) {
            this.label = label;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return label[(int) value];
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    class ValueSelector implements OnChartValueSelectedListener {
        String label[];
        List<Entry> currEntry;
        List<Entry> beforeEntry;

        public ValueSelector(String label[], List<Entry> currEntry, List<Entry> beforeEntry) {
            this.label = label;
            this.currEntry = currEntry;
            this.beforeEntry = beforeEntry;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // Finds the tapped column in the current line, then in the before line when the tap
            // hit a before point.
            int index = currEntry.indexOf(e);
            if (index == -1)
                index = beforeEntry.indexOf(e);

            // A column past the end of the shortened current line shows zero seconds instead of a
            // value.
            if (currEntry.size() <= index)
                mCurrentTime.setText("0" + getString(R.string.time_long_second));
            else
                mCurrentTime.setText(DateUtils.getTimeToV12L_(
                        getContext(), (long) currEntry.get(index).getY()));

            mBeforeTime.setText(DateUtils.getTimeToV12L_(
                    getContext(), (long) beforeEntry.get(index).getY()));

            String name;
            if (mNowChartItem.getTheme() != null)
                name = mNowChartItem.getTheme().getName();
            else
                name = getString(R.string.stat_total);
            if (nowTab == 0) {
                // The label names the hour span, such as "04:00 ~ 05:00"; the modulo 24 wraps the
                // last column of a 24-column day back to the first label.
                mLabelNameView.setText(name + ", " + label[index] + " ~ " + label[(index + 1) % 24]);
                mLineChart.highlightValue(h);
            } else {
                // Turns the column index into a day offset from mCurrentDateTime. With mStartDate
                // 1 on a Wednesday (3), index 2 gives 2 - 3 + 1 = 0, which is that Wednesday. With
                // mStartDate 0, index 3 gives the same day, and Sunday (7) is column 0.
                int day = index - (mStartDate == 1 ? mCurrentDateTime.getDayOfWeek() : mCurrentDateTime.getDayOfWeek() % 7);
                if (mStartDate == 1)
                    day = day + 1;
                mLabelNameView.setText(
                        name + ", " + mCurrentDateTime.plusDays(day)
                                .toString("M\uc6d4 d\uc77c(E)")
                );
            }

        }

        @Override
        public void onNothingSelected() {
        }
    }
}
