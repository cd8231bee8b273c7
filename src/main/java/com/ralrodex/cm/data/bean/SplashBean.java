/*
 * Splash content with an image, a link and a title; jumpType defaults to 1. getTitle returns an
 * empty string whenever StringUtils.isEmpty reports the title empty.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.utils.StringUtils;

public class SplashBean extends BaseBean {
    public String imgUrl;
    public int jumpType = 1;
    public String link;
    public String title;
    public String linkType;

    public String getTitle() {
        return StringUtils.isEmpty(title) ? "" : title;
    }
}
