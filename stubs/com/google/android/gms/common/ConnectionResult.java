// Stand-in for Google Play services: a failed connection; connecting never fails here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return 0;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
