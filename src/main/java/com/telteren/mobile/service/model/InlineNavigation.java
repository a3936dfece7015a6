/*
 * Pair of strings that can be copied field by field or sent through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same order, url first and then the help
 * key.
 */
package com.telteren.mobile.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InlineNavigation implements Parcelable {
    public String url;
    public String helpImageURLLocalizationKey;

    public InlineNavigation() {
    }

    /**
     * Row's copy constructor uses this, so copied rows do not share these objects with the source.
     */
    public InlineNavigation(InlineNavigation aInlineNavigation) {
        url = aInlineNavigation.url;
        helpImageURLLocalizationKey = aInlineNavigation.helpImageURLLocalizationKey;
    }

    public InlineNavigation(Parcel in) {
        url = in.readString();
        helpImageURLLocalizationKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(helpImageURLLocalizationKey);
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static and
     * called CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public InlineNavigation createFromParcel(Parcel in) {
            return new InlineNavigation(in);
        }

        @Override
        public InlineNavigation[] newArray(int size) {
            return new InlineNavigation[size];
        }
    };
}
