// Stand-in for the Facebook SDK 3 (sign-in/share service): ties the active session and a
// pending share dialog call to a screen's lifecycle.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Makes sure there is an active session, so callers can use it without a null check. A new
     * one starts out CREATED, not opened.
     */
    public void onCreate(Bundle savedInstanceState) {
        synchronized (Session.class) {
            Session session = Session.getActiveSession();
            if (session == null || session.getState() == SessionState.CLOSED) {
                Session.setActiveSession(new Session(activity));
            }
        }
    }

    /**
     * While resumed, the callback hears about state changes of the active session.
     */
    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
        }
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    public void onDestroy() {
        onPause();
        pendingCall = null;
    }

    /**
     * Nothing here outlives the screen: the session is process wide and a pending call is dropped
     * with the screen.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /**
     * Completes the tracked call when the result carries its request code; other results are
     * left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 FacebookDialog.Callback facebookDialogCallback) {
        FacebookDialog.PendingCall call = pendingCall;
        if (call == null || call.getRequestCode() != requestCode) {
            return;
        }
        pendingCall = null;
        Bundle results = null;
        if (data != null) {
            results = data.getExtras();
        }
        if (results == null) {
            results = new Bundle();
        }
        if (facebookDialogCallback != null) {
            facebookDialogCallback.onComplete(call, results);
        }
    }
}
