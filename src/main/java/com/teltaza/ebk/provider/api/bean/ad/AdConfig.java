package com.teltaza.ebk.provider.api.bean.ad;

/**
 * 广告位配置: the ad platform's slot that a video or feed ad is requested from.
 */
public class AdConfig {
    /** 广告 id, as the ad list names it */
    private String id;
    /** 广告平台的广告位 id */
    private String slotId;

    public String getId() {
        return id;
    }

    public String getSlotId() {
        return slotId;
    }
}
