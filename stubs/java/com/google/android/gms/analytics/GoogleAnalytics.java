// Stand-in for Google Play services analytics: the entry point that hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        // The context is ignored in this stub.
        return instance;
    }

    /**
     * The tracker configuration file is not read; every tracker behaves the same.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
