/*
 * Reward payload holding two integer amounts and an ArrayList of CardDetailBean cards, which stays
 * null until it is assigned.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

public class CollectionRewardBean extends BaseBean {
    public int mbeans;
    public int mcoupons;
    public ArrayList<CardDetailBean> cardList;
}
