/*
 * Read-only holder for the lottery result string, which code outside the class cannot change.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 充值后的抽奖结果
 */
public class LotteryBean extends BaseBean {
    private String lottery;

    public String getLottery() {
        return lottery;
    }
}
