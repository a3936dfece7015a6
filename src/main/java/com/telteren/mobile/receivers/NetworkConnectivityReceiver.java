/*
 * Listens for broadcasts and turns each one into a NetworkStateChangeEvent posted on the injected
 * AndroidBus. Connectivity comes from ConnectivityManager's active network, and getNetworkState
 * maps that to CONNECTED or NOT_CONNECTED while logging the outcome. The static helpers need only
 * a Context, so they work without a receiver instance.
 */
package com.telteren.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.common.State;
import com.telteren.mobile.otto.NetworkStateChangeEvent;

import javax.inject.Inject;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkConnectivityReceiver.class.getSimpleName();

    @Inject
    AndroidBus androidBus;

    public NetworkConnectivityReceiver() {
        // Injection runs during construction, so androidBus is already set by the time onReceive
        // uses it.
        Injector.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        androidBus.register(this);
        androidBus.post(new NetworkStateChangeEvent(getNetworkState(context)));
        androidBus.unregister(this);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network at all counts as not connected, and so does one that exists but is not
        // yet connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return isConnected;
    }

    public static State getNetworkState(Context context) {
        boolean isConnected = isConnected(context);
        State state;

        if (isConnected) {
            state = State.CONNECTED;
            Log.i(TAG, "Connected to network. isConnected =  " + isConnected);
        } else {
            state = State.NOT_CONNECTED;
            Log.i(TAG, "Not connected to network. isConnected = " + isConnected);
        }

        return state;
    }
}
