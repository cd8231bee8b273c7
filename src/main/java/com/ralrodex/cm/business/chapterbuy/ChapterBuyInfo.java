/*
 * Describes one purchase: the seq-number-to-price map, the payable total, the discount, the
 * chapter count and the user's balance attached later. The single-chapter constructor stores one
 * price untouched. The two batch constructors sum every price, multiply by the discount and
 * truncate to int, differing only in how chapterCount is derived. toJson and getDiscountFlag feed
 * the purchase request.
 */
package com.ralrodex.cm.business.chapterbuy;

import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChapterBuyInfo {

    public boolean singleChapter;
    public boolean buyConfirmed;
    public int seqNum;
    public int chapterCount;
    public String title;
    public String cover;
    public int totalPrice = 0;
    public double discount = 1.0;
    public MDouBean mDouInfo;
    /**
     * Keys are chapter seq numbers and values their prices; toJson sends exactly this map.
     */
    public CloneableArrayMap<Integer, Integer> seqPrices = new CloneableArrayMap<>();

    public ChapterBuyInfo(int price, String cover, int seqNum, int chapterCount, String title) {
        totalPrice = price;
        this.cover = cover;
        this.seqNum = seqNum;
        this.chapterCount = chapterCount;
        this.title = title;
        // The map holds one entry, so getSeqPriceCount is 1 and toJson carries just this chapter.
        seqPrices.put(seqNum, totalPrice);
        singleChapter = true;
    }

    /**
     * chapterCount is taken directly from intSelection; e.g. prices 10, 20, 30 with discount 0.75
     * sum to 60, then 45.0, stored as 45.
     */
    public ChapterBuyInfo(int intSelection, Map<Integer, Integer> seqPrices, double discount) {
        this.seqPrices.putAll(seqPrices);
        chapterCount = intSelection;
        for (Number n : seqPrices.values()) {
            totalPrice += n.intValue();
        }
        // The local double shadows the field so the discount can be applied before truncating with
        // the int cast.
        double totalPrice = this.totalPrice;
        totalPrice *= discount;
        this.totalPrice = (int) totalPrice;
        singleChapter = false;
        this.discount = discount;
    }

    /**
     * Same total computation as the other batch constructor, but chapterCount is entries times
     * epSelection, e.g. 3 priced entries with epSelection 2 gives 6.
     */
    public ChapterBuyInfo(Map<Integer, Integer> seqPrices, int epSelection, double discount) {
        this.seqPrices.putAll(seqPrices);
        // 章节总数
        chapterCount = getSeqPriceCount() * epSelection;
        for (Number n : seqPrices.values()) {
            totalPrice += n.intValue();
        }
        double totalPrice = this.totalPrice;
        totalPrice *= discount;
        this.totalPrice = (int) totalPrice;
        singleChapter = false;
        this.discount = discount;
    }

    public boolean isSingleChapter() {
        return singleChapter;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getCover() {
        return cover;
    }

    public String toJson() {
        return JsonUtils.toJson(new HashMap<Integer, Integer>(seqPrices));
    }

    public int getSeqPriceCount() {
        return seqPrices.size();
    }

    public int getSeqNum() {
        return seqNum;
    }

    public Set<Integer> getSeqNums() {
        return seqPrices.keySet();
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public MDouBean getMDouInfo() {
        return mDouInfo;
    }

    public void setMDouInfo(MDouBean bean) {
        this.mDouInfo = bean;
    }

    public boolean isBuyConfirmed() {
        return buyConfirmed;
    }

    public void setBuyConfirmed(boolean buyConfirmed) {
        this.buyConfirmed = buyConfirmed;
    }

    /**
     * 1 only when the discount is below 1.0; the default 1.0 and any higher value give 0.
     */
    public int getDiscountFlag() {
        return discount < 1.0 ? 1 : 0;
    }

    public double getDiscount() {
        return discount;
    }

    public String getTitle() {
        return title;
    }

}
