/*
 * Carries an achievement card's share data through a Parcel. The common share fields are written
 * and read first through ShareInfoParcels, then the card's own fields.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An achievement card to share as a rendered picture: its cover (an url, or a drawable when
 * there is none), title ("name_level"), text, and the extra message sent with it.
 */
public class ShareACardInfo extends IShareInfo {
    public String sourceName;
    public String targetName;
    public String coverUrl;
    public int coverResId;
    public String title;
    public String desc;
    public String extra;

    public ShareACardInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the base block, then sourceName,
     * targetName, coverUrl, coverResId, title, desc and extra. A change to one side must be made
     * on the other, or every later field is read into the wrong place.
     */
    protected ShareACardInfo(Parcel in) {
        ShareInfoParcels.readBase(this, in);
        sourceName = in.readString();
        targetName = in.readString();
        coverUrl = in.readString();
        coverResId = in.readInt();
        title = in.readString();
        desc = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoParcels.writeBase(this, dest);
        dest.writeString(sourceName);
        dest.writeString(targetName);
        dest.writeString(coverUrl);
        dest.writeInt(coverResId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object; it goes through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ShareACardInfo> CREATOR = new Parcelable.Creator<ShareACardInfo>() {
        @Override
        public ShareACardInfo createFromParcel(Parcel in) {
            return new ShareACardInfo(in);
        }

        @Override
        public ShareACardInfo[] newArray(int size) {
            return new ShareACardInfo[size];
        }
    };
}
