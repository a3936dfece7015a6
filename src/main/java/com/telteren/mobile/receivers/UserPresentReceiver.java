/*
 * Created in code by the application and injected in its constructor, so the graph must already
 * exist. On each unlock broadcast it sets the static user-present flag before posting, so
 * subscribers already see the flag set.
 */
package com.telteren.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.otto.UserPresentEvent;

import javax.inject.Inject;

/**
 * The user unlocked the device: marks the user present, so the shown screen refreshes the token.
 */
public class UserPresentReceiver extends BroadcastReceiver {

    @Inject
    AndroidBus androidBus;

    public UserPresentReceiver() {
        Injector.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigurationManager.setUserPresent(true);
        androidBus.post(new UserPresentEvent());
    }
}
