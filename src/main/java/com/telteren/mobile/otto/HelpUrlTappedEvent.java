/*
 * Pairs a URL with an image resource id; the boxed Integer allows that id to be null.
 */
package com.telteren.mobile.otto;

public class HelpUrlTappedEvent {
    public String url;
    public Integer imageResource;

    public HelpUrlTappedEvent(String aUrl, Integer imageResource) {
        url = aUrl;
        this.imageResource = imageResource;
    }
}
