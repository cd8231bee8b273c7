/*
 * Banner ad detail model whose id and book id both resolve to the inherited link field.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * Banner广告详情bean
 */
public class RecoAdsDetailBean extends BookBean {
    public static final String BANNER_LINK = "1";//链接广告
    public static final String BANNER_BOOK = "2";//书籍广告
    public String subject = "";
    public String linkType;

    /**
     * The link value therefore serves as the identifier for every banner type.
     */
    @Override
    public String getId() {
        return link;
    }

    @Override
    public String getBookId() {
        return link;
    }
}
