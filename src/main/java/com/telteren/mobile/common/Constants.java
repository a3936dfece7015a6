/*
 * Holds string constants for the app: custom-scheme URL prefixes, query-parameter names to read
 * from those URLs, a JavaScript URL for logging out of a loaded page, a store search URL and the
 * name of the authentication-token header. Many prefixes end in "?" so that a query string can be
 * appended directly. Others, such as the close, reload and help URLs, carry no query and read as
 * complete addresses.
 */
package com.telteren.mobile.common;

public class Constants {

    public final static String URL_GOOGLE_ANALYTICS_SCHEMA = "mmsgai";

    public final static String SHOW_SNAPSHOT_URL = "com.morningstar://showSnapshot?";
    public final static String UPDATE_SNAPSHOT_URL = "com.morningstar://updateSnapshot?";
    public final static String ALERTS_URL = "com.morningstar://alert/";
    /**
     * Unlike its neighbours, this value is not a URL; it equals its own constant name, as
     * READER_URL below does.
     */
    public final static String MODAL_URL = "MODAL_URL";

    public final static String SNAPSHOT_ID =  "powId";
    public final static String SNAPSHOT_TYPE =  "powType";
    public final static String SNAPSHOT_NAME =  "name";
    public final static String SNAPSHOT_STARS =  "stars";



    public final static String CLOSE_MODAL_URL = "com.morningstar://close";
    public final static String NEW_CREDENTIALS_URL = "com.morningstar://credentials?";
    public final static String RELOAD_URL = "com.morningstar://reload";
    public final static String HELP_REQUESTED_URL = "com.morningstar://help";
    public final static String DELETE_CREDENTIALS_URL = "com.morningstar://credentials/delete";
    public final static String REQUEST_TOKEN_URL = "com.morningstar://requestToken";

    public static final String NATIVE_HOOKS_URL = "nativehooks.html";

    /**
     * Each step is guarded with &&, so evaluating this on a page that lacks nativeHook or its
     * logout function does nothing instead of throwing.
     */
    public final static String LOGOUT_JAVASCRIPT = "javascript:window.nativeHook && window.nativeHook.logout && window.nativeHook.logout()";

    // sharing
    public final static String FACEBOOK_SHARING_URL = "com.morningstar://share/facebook?";
    public final static String TWITTER_SHARING_URL = "com.morningstar://share/twitter?";
    public final static String GOOGLEPLUS_SHARING_URL = "com.morningstar://share/googleplus?";
    /**
     * Both this and READER_QUERY_PARAMETER use the name "url", so one parameter name serves the
     * sharing and reader URLs.
     */
    public final static String SHARING_URL_QUERY_PARAMETER = "url";
    public final static String SHARING_TITLE_QUERY_PARAMETER = "contentTitle";

    public final static String READER_URL = "READER_URL";
    public final static String READER_QUERY_PARAMETER = "url";
    public static final String EXTERNAL_CONTENT_READER_URL = "com.morningstar://reader/external?";
    public static final String AD_READER_URL = "com.morningstar://reader/ad?";
    public static final String PREMIUM_QUERY_PARAMETER = "isPremium";

    public static final String ALERTS_DISMISS_QUERY_PARAMETER = "onDismiss";
    public static final String CLOSE = "close";

    public static final String SHOW_MORNINGSTAR_PLAY_LISTING = "https://play.google.com/store/search?q=pub:Morningstar";

    public static final String TOKEN_QUERY_PARAMETER = "token";
    public static final String CUST_ID_QUERY_PARAMETER = "custId";
    public static final String LOCALE_QUERY_PARAMETER = "locale";
    public static final String PASSWORD_QUERY_PARAMETER = "password";
    public static final String USERNAME_QUERY_PARAMETER = "username";

    /**
     * The login token travels in this HTTP header.
     */
    public static final String TOKEN_HEADER_NAME = "X-Authentication-Token";
}
