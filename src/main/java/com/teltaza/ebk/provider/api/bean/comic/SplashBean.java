/*
 * Splash-screen entry. getTitle gives back "" in place of any title that StringUtils.isEmpty
 * reports as empty.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 启屏页
 */

public class SplashBean extends BaseBean {
    public int bookType;  //图书类型
    public String imgUrl;
    /**
     * Stays 1 unless the data sets another value.
     */
    public int jumpType = 1;  //跳转类型

    public String title;
    public String link;     //http链接

    public String linkType;

    public String getTitle() {
        return StringUtils.isEmpty(title) ? "" : title;
    }
}
