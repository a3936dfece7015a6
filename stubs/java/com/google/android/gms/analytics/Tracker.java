// Stand-in for Google Play services analytics: a tracker that records the hits sent to it and
// logs each one (tag "Tracker") instead of uploading it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs one line "screen=<screen name> key=value key=value ..." and keeps a copy of the hit.
     */
    public void send(Map<String, String> hit) {
        // The screen name reaches only the log line; the real Tracker sends it in each hit as
        // field &cd.
        Map<String, String> copy = new LinkedHashMap<String, String>(hit);
        StringBuilder line = new StringBuilder("screen=").append(screenName);
        for (Map.Entry<String, String> entry : copy.entrySet()) {
            line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        hits.add(copy);
        Log.i(TAG, line.toString());
    }
}
