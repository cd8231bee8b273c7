/*
 * Carries a chapter share through a Parcel: the base fields from ShareInfoParcels first, then
 * chapterId, chapterSeq and targetId in that order.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter to share; its share page is fetched by chapter id. targetId is the book's id.
 */
public class ShareChapterInfo extends IShareInfo {
    public String chapterId;
    public int chapterSeq;
    public String targetId;

    public ShareChapterInfo(String chapterId, int chapterSeq, String targetId) {
        this.chapterId = chapterId;
        this.chapterSeq = chapterSeq;
        this.targetId = targetId;
    }

    /**
     * The base block must be read first, because ShareInfoParcels reads it as a fixed run of seven
     * strings. After it, the order must match writeToParcel.
     */
    protected ShareChapterInfo(Parcel in) {
        ShareInfoParcels.readBase(this, in);
        chapterId = in.readString();
        chapterSeq = in.readInt();
        targetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoParcels.writeBase(this, dest);
        dest.writeString(chapterId);
        dest.writeInt(chapterSeq);
        dest.writeString(targetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's required static creator; it rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ShareChapterInfo> CREATOR = new Parcelable.Creator<ShareChapterInfo>() {
        @Override
        public ShareChapterInfo createFromParcel(Parcel in) {
            return new ShareChapterInfo(in);
        }

        @Override
        public ShareChapterInfo[] newArray(int size) {
            return new ShareChapterInfo[size];
        }
    };
}
