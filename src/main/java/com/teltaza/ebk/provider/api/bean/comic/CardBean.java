package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 卡牌
 *
 */
public class CardBean extends BaseBean {
    public String id;
    public String categoryId;
    public String name;
    /**
     * level and type default to 1, and count starts at 1 locally.
     */
    public int level = 1; // 卡牌等级 1 N , 2 R  , 3 SR , 4  ssR
    public String categoryName;
    public String img;
    public String resume;
    public String bookName;
    public int count = 1; // 本地加的数据
    public int mcoupons; // 卡牌的魔盟值  兑换时使用
    public int type = 1; // 1 常规卡牌 , 2纪念卡牌
}
