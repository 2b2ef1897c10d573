/*
 * Runs the home-screen widget. updateAppWidget builds each instance's layout: a list backed by
 * ListWidgetService, header totals of today's and this week's time over all themes, and a click
 * template that broadcasts ITEM_CLICK_ACTION back to this class. onReceive handles that click by
 * saving the row number and opening an activity. On an update broadcast it also reloads the list
 * data and redraws every instance. onUpdate redraws every instance of this provider, whatever ids
 * it is given.
 */
package com.dalvedor.focustimerpro.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Theme;
import com.dalvedor.focustimerpro.domain.Week;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;
import com.dalvedor.focustimerpro.view.main.MainActivity;
import com.dalvedor.focustimerpro.view.tutorial.SplashActivity;

import java.util.List;

import org.joda.time.DateTime;

/**
 * =======================================================================================
 *      Class Name  : WidgetProvider
 *      Description : 위젯을 관리하는 Provider
 * =======================================================================================
 */
public class WidgetProvider extends AppWidgetProvider {
    public static final String ITEM_CLICK_ACTION = "android.appwidget.action.CLICK_ACTION";
    /**
     * ListWidgetProvider writes the row number under this key and onReceive reads it back, so both
     * sides must use this constant.
     */
    public static final String EXTRA_ITEM = " com.dalvedor.focustimerpro.view.widget.EXTRA_ITEM";
    public static final String UPDATE_ACTION = "com.dalvedor.focustimerpro.view.widget.UPDATE_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // For ACTION_APPWIDGET_UPDATE the base class already dispatches to onUpdate; the branch
        // below also makes the list reload its rows.
        super.onReceive(context, intent);

        if (intent.getAction().equals(ITEM_CLICK_ACTION)) {
            // This is the 1-based row number from the row's fill-in intent; 0 when it is absent.
            int id = intent.getIntExtra(EXTRA_ITEM, 0);
            Intent intent1 = new Intent(context, MainActivity.class);
            // DeviceControl.isRunning() decides the target: MainActivity when true, SplashActivity
            // otherwise.
            if(DeviceControl.isRunning())
                intent1 = new Intent(context, MainActivity.class);
            else
                intent1 = new Intent(context, SplashActivity.class);

            // The selected row is saved under WIDGET_SELECT_PARAM before the activity starts.
            SessionUtils.putInt(context, CodeDefinition.WIDGET_SELECT_PARAM, id);
            // A receiver context is not an Activity, so NEW_TASK is required; CLEAR_TOP drops
            // activities above an existing instance of the target.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);
        } else if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            for (int appWidgetId : appWidgetIds)
            {
                // This makes ListWidgetProvider run onDataSetChanged, then the header totals are
                // recomputed.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView);
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        for(int appWidgetId : appWidgetIds2) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent intent = new Intent(context, ListWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so putting the intent's own URI in its data keeps the
        // adapter intent of each widget id distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        final RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        rm.setRemoteAdapter(R.id.widgetListView, intent);
        // The empty view is shown while the adapter has no rows, that is, when there are no
        // themes.
        rm.setEmptyView(R.id.widgetListView, R.id.emptyView);

        DatabaseUtils databaseUtils = new DatabaseUtils(context);

        List<Theme> themes = databaseUtils.selectThemeList();

        // The totals use the same time and week rules as ListWidgetProvider, so the header equals
        // the sum of the rows.
        int standardTime = SettingUtils.standardTime[SessionUtils.getInt(context, CodeDefinition.STANDARD_TIME, 1)];

        long todayTotal = 0;
        long weekTotal = 0;
        for(Theme theme : themes) {
            DateTime nowTime = DateUtils.nowStandardTime(standardTime);
            Day day = databaseUtils.selectDay(theme.getId(), nowTime);
            Week week = databaseUtils.selectWeekByWednesday(theme.getId(), DateUtils.getWednesday(nowTime.toDate(), SessionUtils.getInt(context, CodeDefinition.START_DATE_OF_WEEK, 0)));

            todayTotal += day.getTime();
            weekTotal += week.getTime();
        }

        // Example: themes with today times 1200 and 600 give a todayTotal of 1800, which is then
        // formatted.
        rm.setTextViewText(R.id.todayTotalTime, DateUtils.getTimeToV12E_(context, todayTotal));
        rm.setTextViewText(R.id.weekTotalTime, DateUtils.getTimeToF1E_(context, weekTotal));

        Intent clickIntent = new Intent(context, WidgetProvider.class);
        clickIntent.setAction(ITEM_CLICK_ACTION);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Request code 0 with FLAG_UPDATE_CURRENT gives all instances one PendingIntent, whose
        // extras come from the last instance updated.
        PendingIntent clickPendingIntnet = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each row's fill-in intent is merged into this template, adding EXTRA_ITEM to the
        // broadcast.
        rm.setPendingIntentTemplate(R.id.widgetListView, clickPendingIntnet);
        appWidgetManager.updateAppWidget(appWidgetId,rm);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
