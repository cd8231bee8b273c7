/*
 * A paged list of ACardItemBean entries with no extra fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.card;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class ACardListBean extends BaseListBean<ACardItemBean> {

}
