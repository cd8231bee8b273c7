/*
 * A hotspot subtype that copies its data from an existing HotspotBean and adds nothing.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class ChapterHotspotBean extends HotspotBean{
    public ChapterHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
