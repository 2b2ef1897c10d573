// Stand-in for Google Analytics: keeps the screen name and every hit it is sent; sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public String screenName;
    public final List<Map<String, String>> sent = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        sent.add(hit);
    }
}
