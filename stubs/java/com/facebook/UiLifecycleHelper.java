// Stand-in for the Facebook SDK 3 (sign-in/share service): keeps an active session for the
// screen and hands a share dialog's result to its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    /**
     * Activity and callback are dropped, so session changes never reach the callback, unlike the
     * SDK helper.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    /**
     * Makes sure there is an active session, created but not opened.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.activeSession == null) {
            Session.activeSession = new Session();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /**
     * Completes the tracked call when the result carries its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall != null && pendingCall.getRequestCode() == requestCode) {
            FacebookDialog.PendingCall call = pendingCall;
            pendingCall = null;
            callback.onComplete(call, data != null && data.getExtras() != null ? data.getExtras() : new Bundle());
        }
    }
}
