/*
 * Only count and mAdConfig can change after creation. mAdConfig is transient, so serialization
 * leaves it out and it has to be set again on each new instance.
 */
package com.teltaza.ebk.provider.api.bean.comic.ad;

import com.teltaza.ebk.provider.api.bean.ad.AdConfig;

/**
 * 看视频广告任务: how often a video may be watched today and what one watch earns. The slot
 * config is fetched separately (TaskApi.getAdConfig(adId)) and set afterwards.
 */
public class VideoAdBean {
    private String adId;
    private String name;
    /** 今日已看次数 */
    private int count;
    /** 每日可看次数 */
    private int total;
    /** 剩余章节少于此数时不用视频解锁 */
    private int limit;
    private Award award;
    private transient AdConfig mAdConfig;

    public String getAdId() {
        return adId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Kept against total: with total 5, a count of 5 means today's watches are used up.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    public Award getAward() {
        return award;
    }

    /**
     * Null until setMAdConfig is called, because the field is not part of the response.
     */
    public AdConfig getMAdConfig() {
        return mAdConfig;
    }

    public void setMAdConfig(AdConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    /** 看一次视频的奖励 */
    public static class Award {
        private int exp;
        /**
         * A range rather than a fixed number: the coupons for one watch lie between its min and
         * max.
         */
        private Range mcoupons;

        public int getExp() {
            return exp;
        }

        public Range getMcoupons() {
            return mcoupons;
        }
    }

    /** 随机奖励的范围 */
    public static class Range {
        private int min;
        private int max;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
