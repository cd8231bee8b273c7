/*
 * A list of StatistcsDetailBean items from BaseListBean; it adds no fields.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class StatistcsBean extends BaseListBean<StatistcsDetailBean> {
}
