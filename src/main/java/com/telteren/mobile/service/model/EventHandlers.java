/*
 * Holds two Row values that Configuration exposes as eventHandlers.
 */
package com.telteren.mobile.service.model;

public class EventHandlers {
    public Row onAuthenticationRejected;
    public Row onAuthenticationError;
}
