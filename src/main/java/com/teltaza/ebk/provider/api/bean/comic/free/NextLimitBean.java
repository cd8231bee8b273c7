/*
 * A paged list of BookBean items that adds no fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.free;

import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class NextLimitBean extends BaseListBean<BookBean> {
}
