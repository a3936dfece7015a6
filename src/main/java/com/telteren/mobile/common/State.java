/*
 * UNKNOWN is a separate value, so code testing a state sees it as neither connected nor not
 * connected.
 */
package com.telteren.mobile.common;

/**
 * Network state as NetworkConnectivityReceiver reports it; UNKNOWN until the first reading.
 */
public enum State {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
