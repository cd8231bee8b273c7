/*
 * Puts the bookshelf's text ads into the shared list base as nested TextAdBean items; a reader
 * checks linkType before using link as an address or a book id.
 */
package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 书架的文字广告(滚动显示)
 */
public class TextAdListBean extends BaseListBean<TextAdListBean.TextAdBean> {

    public static class TextAdBean extends BaseBean {
        public String subject = "";
        /**
         * 1 网页, 2 书
         */
        public int linkType;
        /**
         * 网页地址或书的id
         */
        public String link = "";
    }
}
