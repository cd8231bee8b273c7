/*
 * Describes a web page share and moves it through a Parcel. The four-argument constructor
 * delegates with shareType 0. The image-url constructor fills shareIcon from the host through
 * Injector. The icon constructor leaves shareImgUrl null. targetId, targetName and sourceName are
 * only set after construction. Parceling writes the base fields through ShareInfoParcels, then
 * this class's fields in a fixed order that the Parcel constructor reads back.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.base.app.Injector;

/**
 * A web page to share: its url, title, text, and an image url or an icon resource.
 * shareType picks the statistics (1 invite, 2 topic, 0 any other page); targetName and sourceName
 * name what is shared and the tab it is shared from.
 */
public class ShareH5Info extends IShareInfo {
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String shareImgUrl;
    public int shareIcon;
    public int shareType;
    public String targetId;
    public String targetName;
    public String sourceName;

    public ShareH5Info(String shareUrl, String shareTitle, String shareContent, String shareImgUrl) {
        // Passing 0 puts this share in the statistics' "any other page" case.
        this(shareUrl, shareTitle, shareContent, shareImgUrl, 0);
    }

    public ShareH5Info(String shareUrl, String shareTitle, String shareContent, String shareImgUrl,
                       int shareType) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImgUrl = shareImgUrl;
        // The host's share icon is filled in even though an image url is also given.
        this.shareIcon = Injector.getHost().getShareIcon();
        this.shareType = shareType;
    }

    public ShareH5Info(String shareUrl, String shareTitle, String shareContent, int shareIcon,
                       int shareType) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        // This path never sets shareImgUrl, so it stays null and is parceled as null.
        this.shareIcon = shareIcon;
        this.shareType = shareType;
    }

    /**
     * Reads the base block first, then the nine own fields in the exact order writeToParcel writes
     * them. Reordering either side shifts every later value.
     */
    protected ShareH5Info(Parcel in) {
        ShareInfoParcels.readBase(this, in);
        shareUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImgUrl = in.readString();
        shareIcon = in.readInt();
        shareType = in.readInt();
        targetId = in.readString();
        targetName = in.readString();
        sourceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoParcels.writeBase(this, dest);
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImgUrl);
        dest.writeInt(shareIcon);
        dest.writeInt(shareType);
        dest.writeString(targetId);
        dest.writeString(targetName);
        dest.writeString(sourceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's required static creator; it rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ShareH5Info> CREATOR = new Parcelable.Creator<ShareH5Info>() {
        @Override
        public ShareH5Info createFromParcel(Parcel in) {
            return new ShareH5Info(in);
        }

        @Override
        public ShareH5Info[] newArray(int size) {
            return new ShareH5Info[size];
        }
    };
}
