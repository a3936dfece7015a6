// Stand-in for the Facebook SDK 3 (sign-in/share service): the signed-in session. There is no
// login screen here, so opening a session succeeds at once and no activity result is ever
// pending for it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final Context applicationContext;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    Session(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        applicationContext = appContext != null ? appContext : context;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens the active session, making a new one first if there is none or the current one is
     * closed, and reports the new state to the callback.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
                                            StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            session = activeSession;
            if (session == null || session.state == SessionState.CLOSED) {
                session = new Session(activity);
                activeSession = session;
            }
        }
        session.setState(SessionState.OPENED, null);
        if (callback != null) {
            callback.call(session, session.state, null);
        }
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    SessionState getState() {
        return state;
    }

    public void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED, null);
    }

    /**
     * Opening never waits for another screen, so there is no request to finish here.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
                                    Intent data) {
        return false;
    }

    void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void setState(SessionState newState, Exception exception) {
        if (state == newState) {
            return;
        }
        state = newState;
        List<StatusCallback> listeners;
        synchronized (callbacks) {
            listeners = new ArrayList<StatusCallback>(callbacks);
        }
        for (StatusCallback listener : listeners) {
            listener.call(this, newState, exception);
        }
    }
}
