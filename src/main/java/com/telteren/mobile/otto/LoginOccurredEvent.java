/*
 * Bundles login credentials, locale codes and a token in public fields, plus a private web view
 * callback. processClose forwards to that callback only when one was supplied, and does nothing if
 * it was null.
 */
package com.telteren.mobile.otto;

import com.telteren.mobile.webkit.MorningstarWebViewClient;

public class LoginOccurredEvent {
    public String username;
    public String password;
    public String countryCode;
    public String languageCode;
    public String token;
    private MorningstarWebViewClient.WebViewClientCallback webViewClientCallback;


    /**
     * Language comes before country here, the reverse of the field order, so swapped arguments at
     * a call site would silently mix them.
     */
    public LoginOccurredEvent(String aUsername, String aPassword, String aLanguageCode, String aCountryCode,
                                    String aToken, MorningstarWebViewClient.WebViewClientCallback aWebViewClientCallback) {
        username = aUsername;
        password = aPassword;
        countryCode = aCountryCode;
        languageCode = aLanguageCode;
        token = aToken;
        webViewClientCallback = aWebViewClientCallback;
    }

    public void processClose(){
        if (webViewClientCallback != null)
            webViewClientCallback.processClose();
    }

}
