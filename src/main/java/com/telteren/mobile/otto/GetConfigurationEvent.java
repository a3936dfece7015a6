/*
 * Holds one flag, set at construction and read through isInitialLaunch, with no setter to change
 * it.
 */
package com.telteren.mobile.otto;

public class GetConfigurationEvent {
    private boolean initialLaunch;

    public GetConfigurationEvent(boolean aInitialLaunch) {
        this.initialLaunch = aInitialLaunch;
    }

    public boolean isInitialLaunch() {
        return initialLaunch;
    }

}
