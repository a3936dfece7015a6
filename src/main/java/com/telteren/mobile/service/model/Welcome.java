/*
 * Holds one help image key for the configuration's welcome entry.
 */
package com.telteren.mobile.service.model;

public class Welcome {
    public String helpImageURLLocalizationKey;

    public Welcome() {
    }
}
