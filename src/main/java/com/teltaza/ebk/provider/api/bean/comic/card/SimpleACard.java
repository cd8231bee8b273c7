/*
 * Carries a minimal star card, an image and a level, and makes it Parcelable so it can be passed
 * between Android components. Subclasses add fields after these two.
 */
package com.teltaza.ebk.provider.api.bean.comic.card;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleACard implements Parcelable{
    public static final Creator<SimpleACard> CREATOR = new Creator<SimpleACard>() {
        @Override
        public SimpleACard createFromParcel(Parcel source) {
            return new SimpleACard(source);
        }

        @Override
        public SimpleACard[] newArray(int size) {
            return new SimpleACard[size];
        }
    };

    public String img;
    /** 漫星卡等级 **/
    public int cardLevel;

    public SimpleACard() {
    }

    public SimpleACard(String img, int cardLevel) {
        this.img = img;
        this.cardLevel = cardLevel;
    }

    /**
     * Must read in the order writeToParcel writes, string then int. Subclass constructors depend
     * on this to find their own fields next.
     */
    protected SimpleACard(Parcel in) {
        this.img = in.readString();
        this.cardLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeInt(this.cardLevel);
    }
}
