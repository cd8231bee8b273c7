/*
 * Holds one day's sign-in reward, with its kind, images and state. The four state checks below
 * decode state and resignState.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

/**
 * <p>
 * describe: 签到奖励
 */
public class SignInAwardBean extends BaseBean implements Serializable {
    public static final int TYPE_M_DOU = 1;
    public static final int TYPE_CARD = 2;
    public static final int TYPE_M_COUPON = 3;
    public String day;
    public String name;
    public String img;
    public String bigImg;
    public String award;
    public int awardType;
    public int state;
    public boolean isExtraAward;
    public String awardId;
    public int resignState;

    /**
     * A local flag that does not come from state, false until set.
     */
    public boolean isSignInThis = false;

    /**
     * State 3 reads as signed and state 2 as signable now; state 1 splits on resignState, where 1
     * means re-signable and 2 means later.
     */
    public boolean isSignEd() {
        return state == 3;
    }

    public boolean isEnableSign() {
        return state == 2;
    }

    public boolean isReSignable() {
        return state == 1 && resignState == 1;
    }

    public boolean isResignableFuture() {
        return state == 1 && resignState == 2;
    }
}
