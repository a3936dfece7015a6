/*
 * Holds an alert's title, message and button text plus a callback, all fixed at construction and
 * exposed only through getters. The nested interface gives whoever shows the alert a single hook,
 * onDismiss, for reporting back to the poster.
 */
package com.telteren.mobile.otto;

public class ShowAlertEvent {

    private String title;
    private String message;
    private String buttonText;
    private ShowAlertEventCallback callback;

    public interface ShowAlertEventCallback {
        void onDismiss();
    }

    public ShowAlertEvent(String _title, String _message, String _buttonText, ShowAlertEventCallback _callback) {
        this.title = _title;
        this.message = _message;
        this.buttonText = _buttonText;
        this.callback = _callback;
    }

    public ShowAlertEventCallback getCallback() {
        return callback;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }
}
