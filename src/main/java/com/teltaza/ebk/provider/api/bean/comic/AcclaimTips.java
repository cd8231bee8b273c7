/*
 * Holds the text and card details for a cheer notice, and gives a card name that falls back to the
 * generic name field.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;

/**
 * 喝彩提示bean
 *
 */
public class AcclaimTips {
    /**
     * 道具名
     */
    public String propName;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 动作提示
     */
    public String act;

    /**
     * 卡片描述
     */
    public String describe;

    //自定义字段
    /**
     * 卡片名字 如SR喝彩
     */
    public String name;

    /**
     * 卡牌icon
     */
    public String icon;

    /**
     * 卡牌级别  1，2，3，4
     */
    public String cardLevel;
    /**
     * 卡牌名字
     */
    public String cardName;

    /**
     * 道具魔星值
     */
    public int mstar;

    /**
     * Returns cardName unless StringUtils.isEmpty reports it empty, then name, which may itself be
     * empty.
     */
    public String getCardName() {
        return StringUtils.isEmpty(cardName) ? name : cardName;
    }
}
