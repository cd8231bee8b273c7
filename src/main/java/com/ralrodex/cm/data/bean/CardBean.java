/*
 * A card set summary: id, category, name, score, description, coupon reward, cover image and book
 * name.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class CardBean extends BaseBean {

    /**
     * 卡片集名称
     */
    public String name;

    public String id;

    public String categoryId;

    public String categoryName;

    /**
     * 卡片奖励的分数
     */
    public String score;

    /**
     * 卡片集介绍
     */
    public String resume;

    /**
     * 卡片奖励的麻币券数量
     */
    public int mcoupons;

    /**
     * 卡片集封面
     */
    public String img;

    public String bookName;

    public CardBean() {
    }

    /**
     * Fills only the display fields; id, categoryId, categoryName and resume stay null.
     */
    public CardBean(String name, String bookName, String score, int mcoupons, String img) {
        this.name = name;
        this.bookName = bookName;
        this.score = score;
        this.mcoupons = mcoupons;
        this.img = img;
    }
}
