/*
 * Carries an id and a type string in public mutable fields.
 */
package com.telteren.mobile.otto;

public class ShowSnapshotEvent {
    public String id;
    public String type;

    public ShowSnapshotEvent(String aId, String aType) {
        id = aId;
        type = aType;
    }
}
