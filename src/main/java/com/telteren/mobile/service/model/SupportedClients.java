/*
 * Holds the OsClientSupported entry for android inside Configuration.
 */
package com.telteren.mobile.service.model;

public class SupportedClients {

    public OsClientSupported android;

    public SupportedClients() {
    }
}
