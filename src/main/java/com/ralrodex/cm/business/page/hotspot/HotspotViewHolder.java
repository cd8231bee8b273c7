/*
 * Provides an abstract list data controller for video hotspot beans, built around an item
 * renderer, with subclasses supplying refresh2.
 */
package com.ralrodex.cm.business.page.hotspot;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.VideoHotspotBean;

/**
 * <p>
 * 漫推热点Item
 */
public abstract class HotspotViewHolder extends ListDataController<VideoHotspotBean> {

    public HotspotViewHolder(ItemRenderer renderer) {
        super(renderer);
    }

    public abstract void refresh2();

}
