package com.telteren.mobile.service.model;

public class OsClientSupported {

    public String minimumVersion;

    public String updateLink;

    // Returns false only when a well-formed version name is older than minimumVersion.
    public boolean compareVersionNames(String currentVersionName) {
        boolean valid = true;
        int min = 0;
        // Names that are not purely numeric, such as 1.2-beta, skip the check and count as valid.
        if (currentVersionName.matches("^\\d+(\\.\\d+)*$")) {
            // The names are crossed: currentIncrements holds the minimum and targetIncrements
            // holds the current name, so -1 means the current name is older.
            String[] currentIncrements = minimumVersion.split("\\.");
            String[] targetIncrements = currentVersionName.split("\\.");

            int length = Math.min(currentIncrements.length, targetIncrements.length);

            for (int i = 0; i < length; i++) {
                // Parts compare as numbers, not text: for minimum 2.10 against current 2.9, 10 > 9
                // gives invalid. Parts beyond the int range throw NumberFormatException.
                int currentIncrement = Integer.valueOf(currentIncrements[i]);
                int targetIncrement = Integer.valueOf(targetIncrements[i]);
                if (currentIncrement < targetIncrement) {
                    min = 1;
                    break;
                } else if (currentIncrement > targetIncrement) {
                    min = -1;
                    break;
                }
            }
            // When the shared parts are equal, the longer name is newer: minimum 1.2.1 against
            // current 1.2 gives invalid.
            if (min == 0 && currentIncrements.length != targetIncrements.length) {
                if (currentIncrements.length > targetIncrements.length) {
                    min = -1;
                } else {
                    min = 1;
                }
            }
            if(min < 0) {
                valid = false;
            }
        }
        return valid;
    }
}
