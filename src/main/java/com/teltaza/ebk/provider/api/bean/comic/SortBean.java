/*
 * A list of SortDetailBean items from BaseListBean; it adds no fields.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class SortBean extends BaseListBean<SortDetailBean> {
}
