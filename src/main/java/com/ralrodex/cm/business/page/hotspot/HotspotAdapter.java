/*
 * Declares an abstract item renderer that binds video hotspot beans to hotspot view holders.
 */
package com.ralrodex.cm.business.page.hotspot;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.VideoHotspotBean;

public abstract class HotspotAdapter extends ItemRenderer<HotspotViewHolder, VideoHotspotBean> {

}
