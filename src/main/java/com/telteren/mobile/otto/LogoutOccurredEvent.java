/*
 * Keeps an optional web view callback; processClose forwards to it only when the constructor
 * received a non-null callback, otherwise it does nothing.
 */
package com.telteren.mobile.otto;

import com.telteren.mobile.webkit.MorningstarWebViewClient;

public class LogoutOccurredEvent {
    private MorningstarWebViewClient.WebViewClientCallback mWebViewClientCallback;

    public LogoutOccurredEvent(MorningstarWebViewClient.WebViewClientCallback aWebViewClientCallback) {
        mWebViewClientCallback = aWebViewClientCallback;
    }

    public void processClose() {
        if (mWebViewClientCallback != null)
            mWebViewClientCallback.processClose();

    }
}
