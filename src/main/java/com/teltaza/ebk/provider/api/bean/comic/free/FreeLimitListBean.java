/*
 * A paged list of books in a limited-time free offer, plus the offer's end time as a long.
 */
package com.teltaza.ebk.provider.api.bean.comic.free;

import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class FreeLimitListBean extends BaseListBean<BookBean> {
    /** 限免结束时间 */
    public long endTime;
}
