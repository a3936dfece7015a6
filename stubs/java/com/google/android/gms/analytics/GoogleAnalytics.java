// Stand-in for Google Play services analytics: the entry point that hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context appContext = context != null ? context.getApplicationContext() : null;
            instance = new GoogleAnalytics(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The tracker configuration file is not read; every tracker behaves the same.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
