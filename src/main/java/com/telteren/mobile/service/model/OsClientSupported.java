/*
 * Holds a minimum version and an update link, and checks a version name against that minimum by
 * comparing dot-separated numeric parts from left to right.
 */
package com.telteren.mobile.service.model;

public class OsClientSupported {

    public String minimumVersion;

    public String updateLink;

    // Returns false only when a well-formed version name is older than minimumVersion.
    public boolean compareVersionNames(String currentVersionName) {
        boolean valid = true;
        int comparison = 0;
        // Names with anything other than digits and dots, such as "1.2-beta", skip the check and
        // count as valid.
        if (currentVersionName.matches("^\\d+(\\.\\d+)*$")) {
            // -1 means the current name is older than the minimum.
            String[] minimumIncrements = minimumVersion.split("\\.");
            String[] currentIncrements = currentVersionName.split("\\.");

            int length = Math.min(minimumIncrements.length, currentIncrements.length);

            for (int i = 0; i < length; i++) {
                // minimumVersion must itself be dot-separated digits, since only the current name
                // passed the pattern check.
                int minimumIncrement = Integer.valueOf(minimumIncrements[i]);
                int currentIncrement = Integer.valueOf(currentIncrements[i]);
                if (minimumIncrement < currentIncrement) {
                    comparison = 1;
                    break;
                } else if (minimumIncrement > currentIncrement) {
                    comparison = -1;
                    break;
                }
            }
            // When every shared part is equal, the longer name counts as newer: minimum "2.1.1"
            // against current "2.1" compares 2=2 and 1=1, then gives -1, so the result is false.
            if (comparison == 0 && minimumIncrements.length != currentIncrements.length) {
                if (minimumIncrements.length > currentIncrements.length) {
                    comparison = -1;
                } else {
                    comparison = 1;
                }
            }
            if(comparison < 0) {
                valid = false;
            }
        }
        return valid;
    }
}
