package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 推荐页 banner位类型
 */
public class RecoEmptyBannerBean extends RecoBaseBean {

}
