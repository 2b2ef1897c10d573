/*
 * Gives a view pager three pages, each a new SubFragment whose arguments hold its page index (0, 1
 * or 2) under SUB_MAIN_STATE.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.view.main.SubFragment;

public class MainSubPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;

    public MainSubPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeDefinition.SUB_MAIN_STATE, position);

        SubFragment fragment = new SubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is fixed, so 0 to 2 are the only indices ever stored.
        return 3;
    }
}
