/*
 * A user identity badge passed between Android components as a Parcelable. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. mIsNew and startTime are not
 * written, so after unparcelling they come back as false and 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 用户身份信息、徽章
 */

public class UserIdentityBean extends BaseBean implements Parcelable {

    public int identityId;
    public String name;
    public String imgUrl;
    public long endTime;
    public boolean state;   //是否失效， 对应生效中，已失效
    public int barrageFrameId;  //0 则不要框，对应弹幕颜色

    public boolean mIsNew;
    public long startTime;

    public UserIdentityBean() {
    }

    protected UserIdentityBean(Parcel in) {
        identityId = in.readInt();
        name = in.readString();
        imgUrl = in.readString();
        endTime = in.readLong();
        // The boolean is carried as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        state = in.readByte() != 0;
        barrageFrameId = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<UserIdentityBean> CREATOR = new Creator<UserIdentityBean>() {
        @Override
        public UserIdentityBean createFromParcel(Parcel in) {
            return new UserIdentityBean(in);
        }

        @Override
        public UserIdentityBean[] newArray(int size) {
            return new UserIdentityBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(identityId);
        parcel.writeString(name);
        parcel.writeString(imgUrl);
        parcel.writeLong(endTime);
        parcel.writeByte((byte) (state ? 1 : 0));
        parcel.writeInt(barrageFrameId);

    }
}
