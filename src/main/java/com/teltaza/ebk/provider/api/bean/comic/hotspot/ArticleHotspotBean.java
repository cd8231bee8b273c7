/*
 * A hotspot subtype built by copying every HotspotBean field the copy constructor handles.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class ArticleHotspotBean extends HotspotBean{
    public ArticleHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
