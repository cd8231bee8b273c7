/*
 * Search results as a BookBean list, adding nothing to BaseListBean.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class SearchResultBean extends BaseListBean<BookBean> {
}
