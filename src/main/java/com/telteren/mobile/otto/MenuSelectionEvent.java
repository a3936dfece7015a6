/*
 * Carries one label key, fixed at construction and read through getLabelLocalizedKey, with no
 * setter.
 */
package com.telteren.mobile.otto;

public class MenuSelectionEvent {
    private String labelLocalizedKey;

    public MenuSelectionEvent(String aLabelLocalizedKey) {
        labelLocalizedKey = aLabelLocalizedKey;
    }

    public String getLabelLocalizedKey() {
        return labelLocalizedKey;
    }
}
