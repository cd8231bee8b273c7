package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 推荐页的自由布局类型
 */
public class RecoFreeBean extends RecoBaseBean {

}
