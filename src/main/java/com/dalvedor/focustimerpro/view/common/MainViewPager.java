package com.dalvedor.focustimerpro.view.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvedor.focustimerpro.utils.ContextUtils;

public class MainViewPager extends ViewPager {
    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean enabled = true;

    // On the first page, touches below this height are not used for paging
    float getStartHeight() {
        // Screen height minus 230dp and minus the status bar height. The strip below this line on
        // the first page is left to child views.
        return ContextUtils.getHeight(getContext()) - ContextUtils.pxFromDp(getContext(), 230) - ContextUtils.getStatusBarHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && binds tighter than ||. While paging is enabled: on page 0, only touches above the
        // start height page; on other pages, every touch pages.
        if(enabled && (event.getY() < getStartHeight() && getCurrentItem() == 0 || getCurrentItem() != 0)) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(enabled && (event.getY() < getStartHeight() && getCurrentItem() == 0 || getCurrentItem() != 0)) {
            return super.onInterceptTouchEvent(event);
        }

        // Returning false leaves the gesture to the children instead of the pager.
        return false;
    }

    public void setPagingEnabled() {
        enabled = true;
    }

    public void setPagingDisabled() {
        enabled = false;
    }



}
