/*
 * A page of BookItemBean entries together with a total count.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class BookListBean extends BaseListBean<BookItemBean> {
    public int total;
}
