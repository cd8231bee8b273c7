package com.teltaza.ebk.provider.api.bean.ad;

/**
 * 一个广告的配置: 广告 id 和它在广告平台上的广告位 id
 */
public class AdConfig {
    public String id;
    public String slotId;

    public String getSlotId() {
        return slotId;
    }
}
