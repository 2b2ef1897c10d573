/*
 * Tutorial pager. Each page is a new TutorialFragment given an image, a message and a flag that
 * marks the last page. The image and message come from two parallel arrays indexed by page
 * position.
 */
package com.dalvedor.focustimerpro.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.tutorial.TutorialFragment;

public class SplashAdapter extends FragmentPagerAdapter {
    /**
     * This array's length sets the page count, so msg must have at least as many entries.
     */
    int[] res = {
            R.drawable.img_tutorial_01,
            R.drawable.img_tutorial_02,
            R.drawable.img_tutorial_03,
            R.drawable.img_tutorial_04
    };

    int[] msg = {
            R.string.tuto_msg_01,
            R.string.tuto_msg_02_adr,
            R.string.tuto_msg_03,
            R.string.tuto_button_start
    };

    Context mContext;

    /**
     * This constructor leaves mContext null. getItem reads mContext, so pages can only be built
     * with the constructor that takes a context.
     */
    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    public SplashAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // image 1~4 (PageIndex 0~3)
        Fragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();

        // Image Setting
        bundle.putInt("tutorialImage", res[position]);
        // Last flag for setting onClick
        boolean isLast = (position == res.length-1);
        bundle.putBoolean("isLast", isLast);
        // Message Setting
        bundle.putString("message", mContext.getString(msg[position]));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return res.length;
    }
}
