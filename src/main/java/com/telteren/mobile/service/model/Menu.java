/*
 * Holds the menu's sections and answers lookups by label key, each a linear scan comparing stored
 * keys with equals. menuForCountry builds a filtered deep copy and leaves this menu unchanged.
 */
package com.telteren.mobile.service.model;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    public List<Section> sections;

    public Section getSectionForLabelLocalizedKey(String labelLocalizationKey) {
        Section returnSection = null;

        for(Section section : sections) {
            if (section.labelLocalizedKey.equals(labelLocalizationKey)) {
                returnSection = section;
                break;
            }
        }

        return returnSection;
    }

    public boolean doesRowExist(String labelLocalizationKey) {
        boolean exists = false;

        for(Section section : sections) {
            for (Row row : section.rows) {
                if (row.labelLocalizedKey.equals(labelLocalizationKey)) {
                    exists = true;
                    // break leaves only the inner loop, so the scan goes on through later
                    // sections, though the result stays true.
                    break;
                }
            }
        }

        return exists;
    }

    public boolean isRowSecured(String labelLocalizationKey) {
        boolean secured = false;

        for(Section section : sections) {
            for (Row row : section.rows) {
                if (row.labelLocalizedKey.equals(labelLocalizationKey)) {
                    // Only the inner loop stops, so when several sections hold the key the last
                    // match's secured value wins; a missing key yields false.
                    secured = row.secured;
                    break;
                }
            }
        }

        return secured;
    }

    public Menu menuForCountry(String countryCode) {
        Menu menu = new Menu();
        // Sections, and with them their rows, are copied before filtering, so removals never touch
        // this menu's lists.
        menu.sections = new ArrayList<Section>(sections.size());
        for(Section section : sections) {
            menu.sections.add(new Section(section));
        }

        // Empty sections are gathered first and removed afterwards, because removing inside the
        // for-each would throw ConcurrentModificationException. For example, a section whose only
        // row lists just "US" ends up empty and is dropped when countryCode is "GB".
        ArrayList<Section> sectionsToRemove = new ArrayList<Section>();
        for(Section section : menu.sections) {
            section.removeRowsNotForCountry(countryCode);

            if (section.rows.size() == 0) {
                sectionsToRemove.add(section);
            }
        }

        for(Section section : sectionsToRemove) {
            menu.sections.remove(section);
        }

        return menu;
    }

}
