/*
 * Holds five key strings; Configuration exposes them under notificationLocalizationKeys, a name
 * that differs from this class's.
 */
package com.telteren.mobile.service.model;

public class NotificationLocationKeys {
    public String unableToAuthenticate;
    public String postLogin;
    public String appOutOfDate;
    public String networkError;
    public String noNetwork;

    public NotificationLocationKeys() {
    }
}
