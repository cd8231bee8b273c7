package com.teltaza.ebk.provider.api.bean.comic;

import android.text.TextUtils;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * Share settings for a web page. getUrl builds the URL to share, and isHideShareBtn treats any
 * nonzero disabled value as hiding the button.
 */
public class WebShareBean extends BaseBean {

    public int disabled; //是否禁用分享功能： 0否：头部显示分享按钮，1是：隐藏分享按钮
    public String icon = "";
    public String title = "";
    public String desc;
    public String url = "";    //拼接 client=android

    public boolean isHideShareBtn() {
        return disabled != 0;
    }

    /**
     * Adds the "client=android" parameter on each call without changing url. Example: "a/b"
     * becomes "a/b?client=android", "a/b?x=1" becomes "a/b?x=1&client=android", and an empty url
     * gives "?client=android".
     */
    public String getUrl() {
        String splitStr = url.contains("?") ? "&" : "?";   //已有 “？”则用 &
        CharSequence urlFull = TextUtils.concat(url, splitStr, "client=android");
        return urlFull.toString();
    }

}
