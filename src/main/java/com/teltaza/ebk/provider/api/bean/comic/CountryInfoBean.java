/*
 * Describes one country for selection: English and Chinese names, pinyin initial, country code and
 * dialing code. It crosses component boundaries as a Parcelable, sorts through Comparable using
 * the app's current country setting, and reports incomplete entries through isInvalid.
 * firstOfSameAlpha is a display flag kept outside the parcel.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teltaza.base.tools.AppConfig2;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CountryInfoBean extends BaseBean implements Parcelable, Comparable<CountryInfoBean> {
    public static final String KEY_COUNTRY_INFO = "key_country_info";
    public static final String CN_COUNTRY_CODE = "CN";

    public String en_name; //国家英文名
    public String cn_name; //国家中文名
    public String cn_pinyin; //国家名称首字母
    public String country_code = ""; //国家编码(Country Code)
    public String area_code; //国际区号

    public boolean firstOfSameAlpha;

    public CountryInfoBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every string. firstOfSameAlpha is not parceled, so it arrives false.
     */
    protected CountryInfoBean(Parcel in) {
        en_name = in.readString();
        cn_name = in.readString();
        cn_pinyin = in.readString();
        country_code = in.readString();
        area_code = in.readString();
    }

    public CountryInfoBean(String en_name, String cn_name, String cn_pinyin, String country_code, String area_code) {
        this.en_name = en_name;
        this.cn_name = cn_name;
        this.cn_pinyin = cn_pinyin;
        this.country_code = country_code;
        this.area_code = area_code;
    }


    public static final Creator<CountryInfoBean> CREATOR = new Creator<CountryInfoBean>() {
        @Override
        public CountryInfoBean createFromParcel(Parcel in) {
            return new CountryInfoBean(in);
        }

        @Override
        public CountryInfoBean[] newArray(int size) {
            return new CountryInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(en_name);
        dest.writeString(cn_name);
        dest.writeString(cn_pinyin);
        dest.writeString(country_code);
        dest.writeString(area_code);
    }

    @Override
    public String toString() {
        return "CountryInfoBean{" +
                "en_name='" + en_name + '\'' +
                ", cn_name='" + cn_name + '\'' +
                ", cn_pinyin='" + cn_pinyin + '\'' +
                ", country_code='" + country_code + '\'' +
                ", area_code='" + area_code + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull CountryInfoBean another) {
        // Order depends on global state read on each call: when the app's country code is CN in
        // any case, entries sort by cn_pinyin, otherwise by en_name. Both objects need a non-null
        // value in the chosen field, since String.compareTo is called on it directly.
        if (CN_COUNTRY_CODE.equalsIgnoreCase(AppConfig2.getInstance().getCountryCode())) {
            return cn_pinyin.compareTo(another.cn_pinyin);
        } else {
            return en_name.compareTo(another.en_name);
        }
    }

    /**
     * An entry missing en_name, cn_name or area_code counts as invalid; cn_pinyin and country_code
     * are not checked.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(en_name)
                || TextUtils.isEmpty(cn_name)
                || TextUtils.isEmpty(area_code);
    }
}
