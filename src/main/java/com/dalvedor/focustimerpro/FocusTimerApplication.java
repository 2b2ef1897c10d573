package com.dalvedor.focustimerpro;

import android.app.Application;

import com.dalvedor.focustimerpro.control.DeviceControl;

/**
 * Sets up what services and receivers use when no screen is open.
 */
public class FocusTimerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DeviceControl.init(this);
    }
}
