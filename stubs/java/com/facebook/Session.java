// Stand-in for the Facebook SDK 3 (sign-in/share service): the signed-in session. There is no
// login screen here, so opening the session opens it at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static Session activeSession;

    private SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Opens the active session, a new one if there is none or it was closed, and reports it.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (activeSession == null || activeSession.state == SessionState.CLOSED) {
            activeSession = new Session();
        }
        // allowLoginUI is ignored here; in the SDK, without login UI and a cached token, the
        // session is not opened.
        activeSession.state = SessionState.OPENED;
        callback.call(activeSession, activeSession.state, null);
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    /**
     * Opening never waits for another screen, so no result belongs to the session.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
