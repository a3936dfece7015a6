/*
 * One method that receives the link to share and its title.
 */
package com.telteren.mobile.common;

/**
 * Implemented by screens that can share a link to Facebook.
 */
public interface ShareFacebookCallback {
    void shareFacebook(String url, String contentTitle);
}
