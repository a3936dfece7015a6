/*
 * Carries a single public URL field set by the constructor.
 */
package com.telteren.mobile.otto;

public class ModalUrlTappedEvent {
    public String url;

    public ModalUrlTappedEvent(String aUrl) {
        url = aUrl;
    }
}
