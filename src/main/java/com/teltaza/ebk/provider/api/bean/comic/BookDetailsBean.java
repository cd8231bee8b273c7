/*
 * Extends the list entry with price, free-reading window, video and share data, and decides
 * whether a chapter is free right now. isLimit combines a chapter range with a time window, and
 * both must hold.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.book.BookQQBean;

/**
 * 漫画详情(新API)
 *
 */
public class BookDetailsBean extends BookItemBean {
    /**
     * 章节价格
     */
    public int price;
    /**
     * 限免开始章节
     */
    public int startChapter;
    /**
     * 限免结束章节
     */
    public int endChapter;
    /**
     * 限免开始时间 单位：秒
     */
    public int freeStartTime;
    /**
     * 限免结束时间 单位：秒
     */
    public int freeEndTime;
    /**
     * 视频地址
     */
    public String videoUrl;
    /**
     * 视频封面
     */
    public String videoCover;
    /**
     * 视频名字
     */
    public String videoName;
    /**
     * 签到可获得卡牌数
     */
    public int mCardCount;

    /**
     * 打开的阅读界面需要的aid打包
     */
    public int mAidTotal;

    /**
     * 漫画QQ信息
     */
    public BookQQBean mBookQQBean;
    /**
     * 分享地址：网站地址，H5分享（根据具体地址定）
     */
    public String shareUrl;

    /**
     * 当前章节是否为限免章节
     */
    public boolean isLimit(int chapterSeqNum) {
        // The window applies only with a positive start chapter and a start time before the end
        // time; otherwise nothing is free. An endChapter of 0 leaves the range open: with
        // startChapter 5 and endChapter 0, chapter 3 is refused and chapter 50 moves on to the
        // time check.
        if (startChapter > 0 && freeStartTime > 0 && freeEndTime > freeStartTime) {
            // 1. 章节在限免范围内，0即1到无限，
            // 2. 时间在限免范围内的章节才为限免章节；
            if ((chapterSeqNum < startChapter) || (endChapter > 0 && chapterSeqNum > endChapter)) {
                return false;
            }
            // Works in seconds, the same unit as freeStartTime and freeEndTime, and both ends are
            // inclusive. With start 100 and end 200, a current second of 200 still counts as free.
            int currTimeSec = (int) (System.currentTimeMillis() / 1000);
            return currTimeSec >= freeStartTime && currTimeSec <= freeEndTime;
        }
        return false;
    }
}
