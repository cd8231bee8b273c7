/*
 * A comic whose cards are collected, with a new-card flag worked out against a version saved
 * locally for each user and book.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 卡片漫画
 *
 */
public class CardBookBean extends BaseBean implements Identifiable {

    /**
     * This bookId value marks the souvenir card book, which isSouvenirCardsBook checks for.
     */
    public static final String SOUVENIR_ID = "0";
    public String bookId;   // 漫画id
    public String bookName;// 漫画名字
    public String cover;// 漫画封面
    public int version; // 卡片漫画更新时间
    public int count;//数量 1 有新卡片， 0没有新卡片
    public int total; // 卡牌总数

    public boolean hasNewCard() {
        // 与本地按用户和漫画记录的版本号比较
        return SpUtils.getInt(Injector.getHost().getUserId() + bookId, 0) != version;
    }

    @Override
    public String getId() {
        return StringUtils.isEmpty(bookId) ? "" : bookId;
    }

    public boolean isSouvenirCardsBook() {
        return SOUVENIR_ID.equals(bookId);
    }
}
