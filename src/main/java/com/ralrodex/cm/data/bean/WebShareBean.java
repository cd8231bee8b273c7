/*
 * Web page share settings with a hide flag and a URL getter that adds a client marker.
 */
package com.ralrodex.cm.data.bean;

import android.text.TextUtils;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class WebShareBean extends BaseBean {
    public String desc;
    public String title = "";
    public String icon  = "";
    public String url   = "";
    public int    disabled;   //0:显示 其他:隐藏

    public boolean isHideShareBtn() {
        return disabled != 0;
    }

    /**
     * Uses & when url already has a ?, else ?, so "a?b=1" becomes "a?b=1&client=android".
     */
    public String getUrl() {
        String char_ = url.contains("?") ? "&" : "?";
        return TextUtils.concat(url, char_, "client=android").toString();
    }
}
