package com.bratavik.ebk.read.dao;

/**
 * One entry of a novel's chapter catalogue, as the catalogue list shows it.
 */
public interface IChapter {

    String getTitle();

    /** 当前阅读的章节 */
    boolean isSelect();

    /** 已读过(本地有缓存)的章节 */
    boolean isRead();

    /** 价格(M豆), 0 为免费 */
    int getPrice();

    /** 处于限免期的章节 */
    boolean isFreeLimit();

    boolean hasBuy();
}
