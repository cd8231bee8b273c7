/*
 * A hotspot subtype for products, built by copying an existing HotspotBean.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class ProductHotspotBean extends HotspotBean{
    public ProductHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
