package com.teltaza.ebk.provider.api.bean.comic.ad;

import com.teltaza.ebk.provider.api.bean.ad.AdConfig;

/**
 * 激励视频广告: 今日已看次数 count, 每日上限 total, 奖励, 以及另行加载的广告位配置
 */
public class VideoAdBean {
    private String adId;
    private String name;
    private int count;
    private int total;
    private int limit;
    private Award award;
    private AdConfig mAdConfig;

    public String getAdId() {
        return adId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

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

    public AdConfig getMAdConfig() {
        return mAdConfig;
    }

    public void setMAdConfig(AdConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    /**
     * 看一次视频的奖励: M券的范围和经验
     */
    public static class Award {
        private Range mcoupons;
        private int exp;

        public Range getMcoupons() {
            return mcoupons;
        }

        public int getExp() {
            return exp;
        }
    }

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
