/*
 * The static path helper reads the base URL through the application singleton, so it needs the
 * application running. treatUrl is an instance method that does plain text replacement.
 */
package com.telteren.mobile.common;

import com.telteren.R;

/**
 * Builds the URLs of pages on the content server, whose base URL is the base_url setting.
 */
public class MorningstarURLHelper {

    /**
     * A path becomes a full URL on the content server; a URL that already has a scheme is
     * returned as it is, and null stays null.
     */
    public static String urlForUrlWithPath(String path) {
        if (path == null || path.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return path;
        }
        String baseUrl = MorningstarApplication.getInstance().getString(R.string.base_url);
        return baseUrl + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Fills the url's {powId} and {powType} placeholders; a null value leaves them empty.
     */
    public String treatUrl(String url, String powId, String powType) {
        if (url == null) {
            return null;
        }
        return url.replace("{" + Constants.SNAPSHOT_ID + "}", powId == null ? "" : powId)
                .replace("{" + Constants.SNAPSHOT_TYPE + "}", powType == null ? "" : powType);
    }
}
