/*
 * Wraps one callback and nothing else; the handler of this event can call tryCauseAgain to re-run
 * whatever the poster supplied.
 */
package com.telteren.mobile.otto;

public class ShowGeneralErrorEvent {
    private ShowGeneralErrorCallback callback;

    public interface ShowGeneralErrorCallback {
        void tryCauseAgain();
    }

    public ShowGeneralErrorEvent(ShowGeneralErrorCallback aCallback) {
        this.callback = aCallback;
    }

    public ShowGeneralErrorCallback getCallback() {
        return callback;
    }
}
