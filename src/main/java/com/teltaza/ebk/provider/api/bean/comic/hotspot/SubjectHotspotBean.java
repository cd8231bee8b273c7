/*
 * A hotspot subtype for subjects, built by copying an existing HotspotBean.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

public class SubjectHotspotBean extends HotspotBean{
    public SubjectHotspotBean(HotspotBean hotspot) {
        super(hotspot);
    }
}
