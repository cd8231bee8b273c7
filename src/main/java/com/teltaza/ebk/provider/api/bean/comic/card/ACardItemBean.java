/*
 * Extends SimpleACard with a card's id, counts, rank, privilege, name, owner and share text. It
 * writes the base fields first, then its own, and reads them back in that same order. getShareMsg
 * builds a share line from the name and share text.
 */
package com.teltaza.ebk.provider.api.bean.comic.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public class ACardItemBean extends SimpleACard{
    /**
     * Declared as Creator<SimpleACard>, but it builds ACardItemBean, so unparceling through this
     * class restores the subclass fields.
     */
    public static final Parcelable.Creator<SimpleACard> CREATOR = new Parcelable.Creator<SimpleACard>() {
        @Override
        public ACardItemBean createFromParcel(Parcel source) {
            return new ACardItemBean(source);
        }

        @Override
        public ACardItemBean[] newArray(int size) {
            return new ACardItemBean[size];
        }
    };

    public int id;
    public int total;
    public int count;
    public String rank;
    public String privilege;
    public String name;
    /**
     * Never written to or read from the Parcel, so it is null after a round trip.
     */
    public UserInfoBean mOwner;
    public String shareResume;

    public ACardItemBean() {
    }


    /**
     * super reads img and cardLevel first, then the rest follow in the exact order writeToParcel
     * uses. Reordering one side without the other misaligns every later field.
     */
    protected ACardItemBean(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.total = in.readInt();
        this.count = in.readInt();
        this.rank = in.readString();
        this.privilege = in.readString();
        this.name = in.readString();
        this.shareResume = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.total);
        dest.writeInt(this.count);
        dest.writeString(this.rank);
        dest.writeString(this.privilege);
        dest.writeString(this.name);
        dest.writeString(this.shareResume);
    }

    /**
     * The type is the card's id itself.
     */
    public int getType() {
        return id;
    }

    /**
     * Joins name and shareResume with one space; a null field appears as the text "null".
     */
    public String getShareMsg() {
        return name + " " + shareResume;
    }
}
