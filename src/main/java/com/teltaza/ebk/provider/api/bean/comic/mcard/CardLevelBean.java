package com.teltaza.ebk.provider.api.bean.comic.mcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个卡牌等级: 等级, 名称, 该等级下的卡牌数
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
