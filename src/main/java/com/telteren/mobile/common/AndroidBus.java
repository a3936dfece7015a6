/*
 * Checks the calling looper on every post. On the main thread the event goes straight to Otto's
 * bus, which by default accepts only main-thread calls. From another thread it is queued on the
 * main looper, so post returns before delivery.
 */
package com.telteren.mobile.common;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Subscribers always run on the main thread: a post from any other
 * thread is handed to the main looper.
 */
public class AndroidBus extends Bus {
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    AndroidBus.super.post(event);
                }
            });
        }
    }
}
