/*
 * Scene entry that can travel between Android components as a Parcelable. writeToParcel writes ten
 * strings, then facePosition, then source, and the protected Parcel constructor reads them back in
 * that same order. The isMerged, isSaved, isSelected and isLastSelected flags are not written, so
 * a copy rebuilt from a parcel has all of them false.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ComicSceneBean extends BaseBean implements Parcelable {
    /**
     * Values for source. The field defaults to -1, which matches neither constant.
     */
    public static final int TENCENT = 1;
    public static final int FACE_PLUS_PLUS = 2;


    public String id;
    public String imgUrl;
    public String name;
    public String moduleId;
    public String appId;
    public String secretId;
    public String secretKey;
    public String categoryId;
    public String categoryName;
    public String templateImg;

    public boolean isMerged;
    public boolean isSaved;
    public boolean isSelected;
    public boolean isLastSelected;
    public String facePosition = "";
    public int source = -1;

    public ComicSceneBean() {
    }

    /**
     * Reads must keep the exact order and types of writeToParcel. Adding, removing or reordering a
     * field on one side without the other shifts every later value.
     */
    protected ComicSceneBean(Parcel in) {
        id = in.readString();
        imgUrl = in.readString();
        name = in.readString();
        moduleId = in.readString();
        appId = in.readString();
        secretId = in.readString();
        secretKey = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        templateImg = in.readString();
        facePosition = in.readString();
        source = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<ComicSceneBean> CREATOR = new Creator<ComicSceneBean>() {
        @Override
        public ComicSceneBean createFromParcel(Parcel in) {
            return new ComicSceneBean(in);
        }

        @Override
        public ComicSceneBean[] newArray(int size) {
            return new ComicSceneBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(imgUrl);
        parcel.writeString(name);
        parcel.writeString(moduleId);
        parcel.writeString(appId);
        parcel.writeString(secretId);
        parcel.writeString(secretKey);
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(templateImg);
        parcel.writeString(facePosition);
        parcel.writeInt(source);
    }
}
