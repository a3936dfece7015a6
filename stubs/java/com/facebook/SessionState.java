// Stand-in for the Facebook SDK 3 (sign-in/share service): the states of a session.
package com.facebook;

/**
 * The SDK also has token-loaded, opening, token-updated and login-failed states.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
