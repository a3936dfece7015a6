/*
 * Carries the State that NetworkConnectivityReceiver computes and posts per broadcast.
 */
package com.telteren.mobile.otto;

import com.telteren.mobile.common.State;

public class NetworkStateChangeEvent {
    public State state;

    public NetworkStateChangeEvent(State aState) {
        state = aState;
    }
}
