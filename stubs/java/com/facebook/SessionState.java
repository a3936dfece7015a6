// Stand-in for the Facebook SDK 3 (sign-in/share service): the life stages of a Session.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
