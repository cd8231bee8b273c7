/*
 * Plain holder of one banner's id and image, with public fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.card;

/**
 * 卡牌收藏页的一张横幅: 图片和它打开的卡牌集
 */
public class CollectingBanners {
    public String id;
    public String img;
}
