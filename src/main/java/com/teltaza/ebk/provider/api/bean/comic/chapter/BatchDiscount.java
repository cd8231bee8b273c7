/*
 * A read-only tier that pairs a chapter count with a price multiplier. At 0.8, a 500 total drops
 * to 400.
 */
package com.teltaza.ebk.provider.api.bean.comic.chapter;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 批量购买的折扣档位：买满 chapterCount 章打 discount 折（0.8 即八折）
 */
public class BatchDiscount extends BaseBean {
    private int chapterCount;
    private double discount;

    public int getChapterCount() {
        return chapterCount;
    }

    public double getDiscount() {
        return discount;
    }
}
