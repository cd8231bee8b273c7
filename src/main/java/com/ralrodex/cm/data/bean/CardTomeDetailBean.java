/*
 * Details of one card within an album: id, name, description, score, full and thumbnail images,
 * state, count and position, plus book name and id. It extends the BaseBean from the
 * com.teltaza.ebk.provider package, not the one the neighbouring beans use.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.base.utils.StringUtils;

import java.io.Serializable;

/**
 * 卡片详情
 */

public class CardTomeDetailBean extends BaseBean implements Serializable {
    /**
     * 卡片id
     */
    public int id;

    /**
     * 卡片标签
     */
    public String name;

    /**
     * 卡片说明
     */
    public String resume;

    /**
     * 卡片分数
     * 皓月币
     */
    public int score;

    /**
     * 如果已领取,代表卡片的图片地址,否则代表灰色的卡片
     */
    public String img;

    /**
     * 缩略图
     */
    public String imgThumb;


    /**
     * 卡片状况
     */
    public int state;

    /**
     * 卡片个数
     */
    public int count;

    /**
     * 卡片位数
     */
    public int mPosState;


    /**
     * Falls back to the full image when no thumbnail is set.
     */
    public String getImgThumb() { return StringUtils.isEmpty(imgThumb) ? img : imgThumb; }

    /**
     * Any nonzero state counts as owning the card.
     */
    public boolean hasGetCard() {
        return state != 0;
    }

    public String bookName;

    /**
     * This getter and getBookId both return "" in place of a value StringUtils.isEmpty reports as
     * empty.
     */
    public String getBookName() {
        return StringUtils.isEmpty(bookName) ? "" : bookName;
    }

    public String bookId;

    public String getBookId() { return StringUtils.isEmpty(bookId) ? "" : bookId; }

    public String mBookName;

}
