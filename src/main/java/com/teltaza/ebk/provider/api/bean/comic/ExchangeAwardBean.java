package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseAwardBean;

/**
 * 兑换奖励返回内容
 */
public class ExchangeAwardBean extends BaseAwardBean {
}
