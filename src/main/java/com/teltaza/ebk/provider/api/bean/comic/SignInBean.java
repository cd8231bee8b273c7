/*
 * Wraps a sign-in activity and its awardList, and answers queries by scanning that list in order
 * through SignInAwardBean's state predicates. Every query returns "", 0, null or an empty list
 * when awardList is null or empty. Example: with entries whose states are 3, 3, 1 (resignState 2)
 * and 2, getSignInCount gives 2 and getResignAbleCount gives 1. In the same case isResignAble is
 * true but getResignAbleAward is null, getEnableSignInId returns the fourth entry's id, and
 * getNextSignInAward returns the third entry's name.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Api回传的java bean

public class SignInBean extends BaseBean implements Serializable {
    public String id;
    public String resume;
    public String resignResume;
    public SignInImgsBean imgs;
    public String startTime;
    public String endTime;
    public String title;
    /**
     * Stays null until assigned, so every query below checks for null before looping.
     */
    public List<SignInAwardBean> awardList = null;

    /**
     * Returns the awardId of the first entry in state 2. It returns "" when no entry matches, and
     * null if the matching entry's awardId is null.
     */
    public String getEnableSignInId() {
        if (awardList == null) {
            return "";
        }

        if (awardList.isEmpty()) {
            return "";
        }

        String id = "";
        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.isEnableSign()) {
                id = itemAward.awardId;
                break;
            }
        }
        return id;
    }

    /**
     * Same scan as getEnableSignInId, but it stops at the first entry that is resignable now.
     */
    public String getReSignInId() {
        if (awardList == null) {
            return "";
        }

        if (awardList.isEmpty()) {
            return "";
        }

        String id = "";
        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.isReSignable()) {
                id = itemAward.awardId;
                break;
            }
        }
        return id;
    }

    //是否可补签
    public boolean isResignAble() {
        // Can be true when only future-resignable entries exist; in that case getReSignInId
        // returns "" and getResignAbleAward returns null.
        return getResignAbleCount() != 0;
    }

    public int getResignAbleCount() {
        if (awardList == null) {
            return 0;
        }

        if (awardList.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.isReSignable() || itemAward.isResignableFuture()) {  //可补签或者未来可补签
                ++count;
            }
        }
        return count;
    }


    /**
     * Always returns a new list, never null, holding the same entry objects in list order; entries
     * with display false are left out.
     */
    public List<SignInAwardBean> getDisplaySignInBean() {
        List<SignInAwardBean> displayList = new ArrayList<>();

        if (awardList == null) {
            return displayList;
        }

        if (awardList.isEmpty()) {
            return displayList;
        }

        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.display) {
                displayList.add(itemAward);
            }
        }

        return displayList;
    }

    public int getSignInCount() {
        if (awardList == null) {
            return 0;
        }

        if (awardList.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.isSignEd()) {
                ++count;
            }
        }
        return count;
    }

    //下个签到项目描述
    public String getNextSignInAward() {
        if (awardList == null) {
            return "";
        }

        if (awardList.isEmpty()) {
            return "";
        }
        String name = "";
        for (SignInAwardBean itemAward : awardList) {
            if (!itemAward.isSignEd()) {
                name = itemAward.name;
                break;
            }
        }
        return name;
    }


    //可补签项目
    public SignInAwardBean getResignAbleAward() {
        if (awardList == null) {
            return null;
        }

        if (awardList.isEmpty()) {
            return null;
        }

        SignInAwardBean signInAwardBean = null;
        for (SignInAwardBean itemAward : awardList) {
            if (itemAward.isReSignable()) {
                signInAwardBean = itemAward;
                break;
            }
        }
        return signInAwardBean;
    }

    public SalesBookBean mSalesBookBean; // 限时打折书籍
    public SignResultBean mSignResultBean;
}
