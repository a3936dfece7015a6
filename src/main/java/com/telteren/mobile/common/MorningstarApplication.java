/*
 * On start the application stores itself in a static field, builds the dependency graph from the
 * module, then registers the network and unlock receivers. Those receivers inject themselves in
 * their constructors, so the graph must exist before they are created, and the order here keeps
 * that. Injector and getInstance both depend on this having run.
 */
package com.telteren.mobile.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telteren.R;
import com.telteren.mobile.receivers.NetworkConnectivityReceiver;
import com.telteren.mobile.receivers.UserPresentReceiver;

import dagger.ObjectGraph;

/**
 * Builds the object graph that Injector uses, and holds the app's one analytics tracker.
 */
public class MorningstarApplication extends Application {
    private static MorningstarApplication instance;

    private ObjectGraph objectGraph;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, before anything that reaches getInstance, such as the receivers' injection
        // through Injector.
        instance = this;
        objectGraph = ObjectGraph.create(new MorningstarModule(this));
        // Registered here, since the system no longer hands these broadcasts to receivers that
        // only the manifest declares.
        registerReceiver(new NetworkConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(new UserPresentReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public static MorningstarApplication getInstance() {
        return instance;
    }

    /**
     * Works from any context of this app, because its application context is this class.
     */
    public static MorningstarApplication from(Context context) {
        return (MorningstarApplication) context.getApplicationContext();
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    /**
     * The device's id, sent with the analytics hits as custom dimension 1.
     */
    public String ga_deviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Synchronized so two threads asking at once still create only one tracker; every later call
     * returns that same object.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
