/*
 * A paged list of HotspotBean entries that adds no fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class HotspotListBean extends BaseListBean<HotspotBean> {
}
