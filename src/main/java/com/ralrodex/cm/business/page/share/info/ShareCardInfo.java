/*
 * Carries a collected card's share data through a Parcel: the base share fields via
 * ShareInfoParcels, then the card's own fields. The public constructor sets only the five display
 * fields. shareType starts at -1, and targetId, targetName and sourceName stay null until a caller
 * assigns them.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collected card to share as a picture: cover, name, the user's rank (0 for none), the card's
 * text and the QR code content. shareType -1 keeps the share model's own type.
 */
public class ShareCardInfo extends IShareInfo {
    public String coverUrl;
    public String cardName;
    public int rank;
    public String cardDesc;
    public String qrContent;
    /**
     * This initializer only applies to the public constructor; the Parcel constructor overwrites
     * it with whatever value was written.
     */
    public int shareType = -1;
    public String targetId;
    public String targetName;
    public String sourceName;

    public ShareCardInfo(String coverUrl, String cardName, int rank, String cardDesc, String qrContent) {
        this.coverUrl = coverUrl;
        this.cardName = cardName;
        this.rank = rank;
        this.cardDesc = cardDesc;
        this.qrContent = qrContent;
    }

    /**
     * Must mirror writeToParcel field for field: the base block, then coverUrl, cardName, rank,
     * cardDesc, qrContent, shareType, targetId, targetName and sourceName.
     */
    protected ShareCardInfo(Parcel in) {
        ShareInfoParcels.readBase(this, in);
        coverUrl = in.readString();
        cardName = in.readString();
        rank = in.readInt();
        cardDesc = in.readString();
        qrContent = in.readString();
        shareType = in.readInt();
        targetId = in.readString();
        targetName = in.readString();
        sourceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoParcels.writeBase(this, dest);
        dest.writeString(coverUrl);
        dest.writeString(cardName);
        dest.writeInt(rank);
        dest.writeString(cardDesc);
        dest.writeString(qrContent);
        // shareType is written even when it is -1, so a copy read back keeps -1 rather than
        // falling to 0.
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
    public static final Parcelable.Creator<ShareCardInfo> CREATOR = new Parcelable.Creator<ShareCardInfo>() {
        @Override
        public ShareCardInfo createFromParcel(Parcel in) {
            return new ShareCardInfo(in);
        }

        @Override
        public ShareCardInfo[] newArray(int size) {
            return new ShareCardInfo[size];
        }
    };
}
