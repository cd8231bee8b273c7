/*
 * Holds two URL strings, imgUrl and qrcodeUrl, with no behavior.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CollectionShareBean extends BaseBean {
    public String imgUrl;
    public String qrcodeUrl;
}
