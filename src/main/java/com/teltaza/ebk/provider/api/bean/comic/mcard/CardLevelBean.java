/*
 * A card level that can be put in a Parcel and compared by value in sets and maps. The parcel
 * constructor reads level, name and count in the same order that writeToParcel writes them, so
 * changing one order without the other shifts the values.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 卡牌等级: one level of the card collection, with its name and how many cards it holds.
 */
public class CardLevelBean implements Parcelable {
    public int level;
    public String name;
    public int count;

    public CardLevelBean() {
    }

    protected CardLevelBean(Parcel in) {
        level = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardLevelBean)) {
            return false;
        }
        CardLevelBean other = (CardLevelBean) o;
        // TextUtils.equals treats two null names as equal, so beans with no name still match on
        // level and count.
        return level == other.level && count == other.count && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, and a null name adds 0. For
        // example, level 2 and count 5 with no name hash to 31 × 67 = 2077.
        return 31 * (31 * level + count) + (name == null ? 0 : name.hashCode());
    }

    public static final Creator<CardLevelBean> CREATOR = new Creator<CardLevelBean>() {
        @Override
        public CardLevelBean createFromParcel(Parcel in) {
            return new CardLevelBean(in);
        }

        @Override
        public CardLevelBean[] newArray(int size) {
            return new CardLevelBean[size];
        }
    };
}
