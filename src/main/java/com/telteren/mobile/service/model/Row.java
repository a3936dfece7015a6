/*
 * Configuration model for one menu entry, with a copy constructor and Parcelable support. The copy
 * constructor gives the new row its own lists and its own InlineNavigation copies, so filtering or
 * editing the copy leaves the source intact. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, which differs from the declaration order: requiresAuthToken
 * comes before url and the help key.
 */
package com.telteren.mobile.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Row implements Parcelable {
    public String labelLocalizedKey;
    public int refresh;
    public boolean secured;
    public boolean supportsHorizontalScrolling;

    public boolean supportsLandscape;
    public String helpImageURLLocalizationKey;
    public String url;
    public boolean requiresAuthToken;
    public ArrayList<String> countries;
    public ArrayList<InlineNavigation> inlineNavigation;

    public Row() {
    }

    public Row(Row aRow) {
        labelLocalizedKey = aRow.labelLocalizedKey;
        refresh = aRow.refresh;
        secured = aRow.secured;
        supportsHorizontalScrolling = aRow.supportsHorizontalScrolling;
        supportsLandscape = aRow.supportsLandscape;
        helpImageURLLocalizationKey = aRow.helpImageURLLocalizationKey;
        url = aRow.url;
        requiresAuthToken = aRow.requiresAuthToken;

        // Both lists must be non-null on the source, since their sizes and elements are read
        // directly.
        inlineNavigation = new ArrayList<InlineNavigation>(aRow.inlineNavigation.size());
        for(InlineNavigation inNav : aRow.inlineNavigation) {
            inlineNavigation.add(new InlineNavigation(inNav));
        }

        // The strings are shared but the list is new, so removing a country from one row's list
        // leaves the other row's list untouched.
        countries = new ArrayList<String>(aRow.countries);
    }

    public Row(Parcel in) {
        this.labelLocalizedKey = in.readString();
        this.refresh = in.readInt();
        // Each flag travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        this.secured = in.readByte() != 0;
        this.supportsHorizontalScrolling = in.readByte() != 0;
        this.supportsLandscape = in.readByte() != 0;
        this.requiresAuthToken = in.readByte() != 0;
        this.url = in.readString();
        this.helpImageURLLocalizationKey = in.readString();
        // The lists are created here, so a row read from a parcel always has non-null countries
        // and inlineNavigation.
        this.countries = new ArrayList<String>();
        in.readStringList(countries);
        this.inlineNavigation = new ArrayList<InlineNavigation>();
        // InlineNavigation's class loader lets readList find that class's CREATOR when rebuilding
        // each element.
        in.readList(inlineNavigation, InlineNavigation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labelLocalizedKey);
        dest.writeInt(refresh);
        dest.writeByte((byte) (secured ? 1 : 0));
        dest.writeByte((byte) (supportsHorizontalScrolling ? 1: 0));
        dest.writeByte((byte) (supportsLandscape ? 1: 0));
        dest.writeByte((byte) (requiresAuthToken ? 1: 0));
        dest.writeString(url);
        dest.writeString(helpImageURLLocalizationKey);
        dest.writeStringList(countries);
        // Each InlineNavigation element is written through its own writeToParcel.
        dest.writeList(inlineNavigation);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Row createFromParcel(Parcel in) {
            return new Row(in);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
}
