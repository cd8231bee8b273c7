package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 分页的利好消息类型
 */
public class RecoRiseBean extends RecoBaseBean {
}
