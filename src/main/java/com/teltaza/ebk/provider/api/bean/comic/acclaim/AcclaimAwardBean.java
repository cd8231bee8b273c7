package com.teltaza.ebk.provider.api.bean.comic.acclaim;

import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * 催更奖励: a card, or a number of m星.
 */
public class AcclaimAwardBean {
    public CardDetailBean card;
    public int mstar;
}
