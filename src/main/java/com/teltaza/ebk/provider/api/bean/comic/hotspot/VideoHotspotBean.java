/*
 * A hotspot subtype for videos, built by copying an existing HotspotBean's fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class VideoHotspotBean extends HotspotBean{
    public VideoHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
