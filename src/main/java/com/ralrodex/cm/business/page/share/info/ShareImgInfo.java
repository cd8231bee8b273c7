/*
 * Carries a picture-file share through a Parcel. The constructor stores the name in the inherited
 * bookName; sceneName, frameName and shareMode are left for the caller to set.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture file to share, such as a selfie fusion result, under a name.
 */
public class ShareImgInfo extends IShareInfo {
    public String imagePath;
    public String sceneName;
    public String frameName;
    public String shareMode;

    /**
     * bookName belongs to IShareInfo, so it travels in the base block that ShareInfoParcels
     * writes, not among this class's own fields.
     */
    public ShareImgInfo(String imagePath, String bookName) {
        this.imagePath = imagePath;
        this.bookName = bookName;
    }

    /**
     * After the base block, this reads imagePath, sceneName, frameName and shareMode in the same
     * order writeToParcel writes them.
     */
    protected ShareImgInfo(Parcel in) {
        ShareInfoParcels.readBase(this, in);
        imagePath = in.readString();
        sceneName = in.readString();
        frameName = in.readString();
        shareMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoParcels.writeBase(this, dest);
        dest.writeString(imagePath);
        dest.writeString(sceneName);
        dest.writeString(frameName);
        dest.writeString(shareMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's required static creator; it rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ShareImgInfo> CREATOR = new Parcelable.Creator<ShareImgInfo>() {
        @Override
        public ShareImgInfo createFromParcel(Parcel in) {
            return new ShareImgInfo(in);
        }

        @Override
        public ShareImgInfo[] newArray(int size) {
            return new ShareImgInfo[size];
        }
    };
}
