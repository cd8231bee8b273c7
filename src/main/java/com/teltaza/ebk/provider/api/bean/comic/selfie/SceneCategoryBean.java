/*
 * Parcelable category with a name and an id. writeToParcel writes name then id, and the protected
 * Parcel constructor reads them in that order, so both sides must change together.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SceneCategoryBean extends BaseBean implements Parcelable {

    /**
     * name :
     * id :
     */

    public String name;
    public String id;

    /**
     * This is the only public constructor and there is no no-argument one, so every caller
     * supplies both values; neither is checked for null.
     */
    public SceneCategoryBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    protected SceneCategoryBean(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    public static final Creator<SceneCategoryBean> CREATOR = new Creator<SceneCategoryBean>() {
        @Override
        public SceneCategoryBean createFromParcel(Parcel in) {
            return new SceneCategoryBean(in);
        }

        @Override
        public SceneCategoryBean[] newArray(int size) {
            return new SceneCategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(id);
    }
}
