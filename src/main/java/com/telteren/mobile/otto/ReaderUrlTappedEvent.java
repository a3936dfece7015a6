/*
 * Carries a single public URL field set by the constructor.
 */
package com.telteren.mobile.otto;

public class ReaderUrlTappedEvent {
    public String url;

    public ReaderUrlTappedEvent(String aUrl) {
        url = aUrl;
    }
}
