package com.teltaza.ebk.provider.api.bean.comic.acclaim;

import com.teltaza.ebk.provider.api.bean.comic.CardBean;

/**
 * 点赞领到的奖励: 一张卡牌或M星
 */
public class AcclaimAwardBean {
    public CardBean card;
    public int mstar;

    @Override
    public String toString() {
        return "AcclaimAwardBean{card=" + card + ", mstar=" + mstar + "}";
    }
}
