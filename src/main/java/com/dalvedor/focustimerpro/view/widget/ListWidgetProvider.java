/*
 * Supplies the rows of the widget's list, one per theme, with that theme's time for today and for
 * this week. getData rebuilds mItems from the database on onCreate and again on onDataSetChanged.
 * getCount and getViewAt read that list. Each row gets a fill-in intent carrying its 1-based
 * position, which is merged with the click template that WidgetProvider sets.
 */
package com.dalvedor.focustimerpro.view.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.domain.Week;
import com.dalvedor.focustimerpro.domain.WidgetItem;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * =======================================================================================
 *      Class Name  : ListWidgetProvider
 *      Description : 위젯의 각각의 아이템을 Theme에 대한 리스트형태로 관리하는 Provider
 * =======================================================================================
 */
public class ListWidgetProvider implements RemoteViewsService.RemoteViewsFactory {
    Context context;
    Intent intent;

    /**
     * Row data, null until getData runs and replaced as a whole on each reload, so positions
     * follow the order of selectThemeList.
     */
    List<WidgetItem> mItems;

    DatabaseUtils databaseUtils;

    public ListWidgetProvider(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void getData() {
        databaseUtils = new DatabaseUtils(context);

        // The stored STANDARD_TIME (default 1) is an index into SettingUtils.standardTime; a
        // stored value outside that array throws.
        int standardTime = SettingUtils.standardTime[SessionUtils.getInt(context, CodeDefinition.STANDARD_TIME, 1)];

        List<Theme> themes = databaseUtils.selectThemeList();
        mItems = new ArrayList<>();

        long todayTotal = 0;
        long weekTotal = 0;
        for(Theme theme : themes) {
            // The current time is taken again for each theme, and both the day and the week
            // lookups use it.
            DateTime nowTime = DateUtils.nowStandardTime(standardTime);
            Day day = databaseUtils.selectDay(theme.getId(), nowTime);
            // The week is found by the date getWednesday returns for now and the stored
            // START_DATE_OF_WEEK (default 0); the day and week results are used without a null
            // check.
            Week week = databaseUtils.selectWeekByWednesday(theme.getId(), DateUtils.getWednesday(nowTime.toDate(), SessionUtils.getInt(context, CodeDefinition.START_DATE_OF_WEEK, 0)));

            WidgetItem widgetItem = new WidgetItem();
            widgetItem.setTheme(theme);
            widgetItem.setThisWeek(week.getTime());
            widgetItem.setToday(day.getTime());

            mItems.add(widgetItem);

            todayTotal += day.getTime();
            weekTotal += week.getTime();
        }

        WidgetItem widgetItem = new WidgetItem();
        widgetItem.setThisWeek(weekTotal);
        widgetItem.setToday(todayTotal);
    }

    @Override
    public void onCreate() {
        getData();
    }

    @Override
    public void onDataSetChanged() {
        // WidgetProvider triggers this through notifyAppWidgetViewDataChanged, so the rows follow
        // the database after each update broadcast.
        getData();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.element_widget);

        WidgetItem item = mItems.get(position);

        // The theme's colour code is an index into SettingUtils.colorImage.
        rm.setImageViewResource(R.id.color, SettingUtils.colorImage[item.getColorCode()]);

        rm.setTextViewText(R.id.name, item.getName());
        // Today's time and the week's time use two different DateUtils formatters.
        rm.setTextViewText(R.id.todayTime, DateUtils.getTimeToV12E_(context, item.getToday()));
        rm.setTextViewText(R.id.thisWeekTime, DateUtils.getTimeToF1E_(context, item.getThisWeek()));

        Bundle extras = new Bundle();
        // Positions are sent 1-based: the third row (position 2) sends 3, so the default of 0 that
        // WidgetProvider reads means no row.
        extras.putInt(WidgetProvider.EXTRA_ITEM, position + 1);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        rm.setOnClickFillInIntent(R.id.item, fillInIntent);

        return rm;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
