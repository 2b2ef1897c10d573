/*
 * Fragment base whose getView returns the protected mView that subclasses assign; its click
 * handler does nothing.
 */
package com.dalvedor.focustimerpro.view.common;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mView;

    public View getMView() {
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {

    }

}
