/*
 * Carries a name and a star count; the count is kept as a String, not a number.
 */
package com.telteren.mobile.otto;

public class UpdateSnapshotHeaderEvent {
    public String name;
    public String numStars;

    public UpdateSnapshotHeaderEvent(String aName, String aNumStars) {
        name = aName;
        numStars = aNumStars;
    }
}
