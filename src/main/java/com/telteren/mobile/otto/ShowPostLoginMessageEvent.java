/*
 * Carries one key string, set at construction and read through getPostLoginKey, with no setter.
 */
package com.telteren.mobile.otto;

public class ShowPostLoginMessageEvent {

    private String postLoginKey;

    public ShowPostLoginMessageEvent(String _postLoginKey) {
        this.postLoginKey = _postLoginKey;
    }

    public String getPostLoginKey() {
        return postLoginKey;
    }
}
