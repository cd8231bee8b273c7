/*
 * A hotspot subtype for outside links, built by copying an existing HotspotBean.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class OutLinkHotspotBean extends HotspotBean{
    public OutLinkHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
