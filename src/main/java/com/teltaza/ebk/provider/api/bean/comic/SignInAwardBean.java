/*
 * Describes one day's entry in a sign-in calendar. The state code, together with resignState,
 * drives the four predicates that SignInBean uses to find, count and pick entries.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

// Api回传的java bean

public class SignInAwardBean extends BaseBean implements Serializable {
    // 墨豆
    public static final int TYPE_M_DOU = 1;
    // 卡片
    public static final int TYPE_CARD = 2;
    // 券
    public static final int TYPE_M_COUPON = 3;

    public String awardId;
    public int state;//0不可补签 1可补签 2可签到 3已签到
    public int resignState; //0不可补签 1可补签 2未来可补签
    public String day;
    public String bigImg;
    public int awardType;
    public String name;       //墨豆、神秘签到卡等
    public String award;      //奖励数量
    public String img;  //奖励图片

    public boolean isExtraAward;    //是否为额外奖励
    public boolean display; //标注是否需要界面展示
    public boolean isSignInThis = false;

    /**
     * Only state 3 counts as signed; every other state, including unknown codes, returns false.
     */
    public boolean isSignEd() {
        return state == 3;
    }

    public boolean isEnableSign() {
        return state == 2;
    }

    //可补签
    public boolean isReSignable() {
        return state == 1 && resignState == 1;
    }

    //未来可补签
    public boolean isResignableFuture() {
        return state == 1 && resignState == 2;
    }



}
