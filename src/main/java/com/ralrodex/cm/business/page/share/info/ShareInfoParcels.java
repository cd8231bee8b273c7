/*
 * Keeps the seven common IShareInfo strings in one fixed order for the Parcel code of every share
 * info subclass. Each subclass writes this block first and reads it first.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;

/**
 * Writes and reads the fields every share info has, for the share infos' Parcelable code.
 */
class ShareInfoParcels {

    static void writeBase(IShareInfo info, Parcel dest) {
        dest.writeString(info.bookName);
        dest.writeString(info.viewName);
        dest.writeString(info.url);
        dest.writeString(info.imgUrl);
        dest.writeString(info.description);
        dest.writeString(info.extraTitle);
        dest.writeString(info.extraText);
    }

    /**
     * Reads in the same order writeBase writes. Adding a base field means editing both methods;
     * every subclass then picks it up without change.
     */
    static void readBase(IShareInfo info, Parcel in) {
        info.bookName = in.readString();
        info.viewName = in.readString();
        info.url = in.readString();
        info.imgUrl = in.readString();
        info.description = in.readString();
        info.extraTitle = in.readString();
        info.extraText = in.readString();
    }
}
