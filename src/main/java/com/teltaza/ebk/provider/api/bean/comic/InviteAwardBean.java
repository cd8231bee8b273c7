package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 拉新奖励
 */
public class InviteAwardBean {
    /**
     * Held as a string, unlike the int award fields elsewhere.
     */
    public String award;// 领取奖励大小
}
