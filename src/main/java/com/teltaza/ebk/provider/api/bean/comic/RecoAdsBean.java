package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 分页的广告位类型
 */
public class RecoAdsBean extends RecoBaseBean {
}
