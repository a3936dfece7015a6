/*
 * Groups rows under a tool group and label key. The copy constructor deep-copies each row through
 * Row's copy constructor, and removeRowsNotForCountry edits this section's own rows list in place.
 */
package com.telteren.mobile.service.model;

import java.util.ArrayList;

public class Section {

    public String toolGroup;
    public String labelLocalizedKey;
    public ArrayList<Row> rows;

    public Section() {
    }

    public Section(Section aSection) {
        this.toolGroup = aSection.toolGroup;
        this.labelLocalizedKey = aSection.labelLocalizedKey;

        this.rows = new ArrayList<Row>(aSection.rows.size());
        for(Row row : aSection.rows) {
            this.rows.add(new Row(row));
        }
    }

    public Row getRowForLabelLocalizedKey(String aLabelLocalizedKey) {
        Row returnRow = null;

        // Returns the first row whose key is equal, or null when none matches.
        for (Row row : rows) {
            if (row.labelLocalizedKey.equals(aLabelLocalizedKey)) {
                returnRow = row;
                break;
            }
        }

        return returnRow;
    }

    public void removeRowsNotForCountry(String countryCode) {
        ArrayList<Row> rowsToRemove = new ArrayList<Row>();

        // A row is dropped when its countries list lacks the exact code; removal happens after the
        // loop, because removing during the for-each would throw ConcurrentModificationException.
        for (Row row : rows) {
            if (!row.countries.contains(countryCode)) {
                rowsToRemove.add(row);
            }
        }

        for (Row row : rowsToRemove) {
            rows.remove(row);
        }
    }
}
