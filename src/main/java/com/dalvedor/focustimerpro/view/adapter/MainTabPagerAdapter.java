/*
 * Pages a caller-supplied list of fragments. Position 0 must hold a LeftChartFragment and every
 * later position a MainFragment, as the casts in refreshTodayRecords require. getItemPosition
 * reports every page as changed, so each notifyDataSetChanged makes the pager ask for its pages
 * again. refreshRecordsStart reloads all pages and then stores the current time through
 * DeviceControl.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvedor.focustimerpro.control.DeviceControl;
import com.dalvedor.focustimerpro.view.common.BaseFragment;
import com.dalvedor.focustimerpro.view.main.LeftChartFragment;
import com.dalvedor.focustimerpro.view.main.MainFragment;

import java.util.List;

import org.joda.time.DateTime;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;
    List<BaseFragment> mFragmentList;

    public MainTabPagerAdapter(FragmentManager fm, Context mContext, List<BaseFragment> mFragmentList) {
        super(fm);
        this.mContext = mContext;
        this.mFragmentList = mFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, so the fragments reloaded below are shown again
        // after the notify.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void refreshRecordsStart() {
        // notifyDataSetChanged runs once for each page, because refreshTodayRecords calls it on
        // every call.
        for ( int i = 0; i < mFragmentList.size(); i ++ ) {
            refreshTodayRecords(i);
        }
        DeviceControl.getInstance().setUpdateDateTime(new DateTime());
    }

    public void refreshTodayRecords(int currentPosition) {
        if ( currentPosition >= 1 ) {
            MainFragment mainFragment = (MainFragment) mFragmentList.get(currentPosition);
            // A MainFragment that is not yet initialised is skipped.
            if ( mainFragment.isInit() ) {
                mainFragment.initHeader();
                mainFragment.initThisWeekRecords();
            }
        } else {
            LeftChartFragment leftChartFragment = (LeftChartFragment) mFragmentList.get(currentPosition);
            // An exception from initData is printed and swallowed, so the pager is still notified.
            try {
                leftChartFragment.initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
}
