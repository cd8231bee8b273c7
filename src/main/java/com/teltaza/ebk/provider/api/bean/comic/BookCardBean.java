/*
 * A card won through sign-in, where state records whether the user holds it.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 签到获得的卡牌实体类
 *
 */
public class BookCardBean extends BaseBean {
    public int id;
    public String name;
    public String bookName;
    public String score;
    public String resume;
    public String img; //图片url
    /**
     * 是否获得卡牌1 已获得， 0未获得
     */
    public int state;
    public String imgThumb; //图片url

    public boolean hasGetCard() {
        // Only state 1 counts as held, so 0 or any other value means not obtained.
        return state == 1;
    }
}
