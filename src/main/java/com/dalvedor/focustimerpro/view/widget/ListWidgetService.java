/*
 * Gives the widget's list a ListWidgetProvider built from the application context and the intent
 * that WidgetProvider.updateAppWidget passes to setRemoteAdapter.
 */
package com.dalvedor.focustimerpro.view.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * =======================================================================================
 *      Class Name  : ListWidgetService
 *      Description : 위젯의 각각의 아이템을 정의하는 Service
 * =======================================================================================
 */
public class ListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListWidgetProvider(getApplicationContext(), intent);
    }
}
