/*
 * Adds the user's level, experience, level-up flag and reward to a sign-in award, with a guarded
 * getter for the exchange text.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseAwardBean;

/**
 * 签到奖励bean
 *
 */
public class AwardBean extends BaseAwardBean {

    /**
     * 用户升级后的等级
     */
    public int level;

    /**
     * 用户的用户经验
     */
    public int exp;

    /**
     * 用户是否升级  true 升级  false没有升级
     */
    public boolean levelUp;

    /**
     * 升级后的等级奖励
     */
    public LevelUpPrivilegeBean award;

    /**
     * 签到信息
     */
    public String exchange;

    /**
     * Returns an empty string whenever StringUtils.isEmpty reports exchange empty, and otherwise
     * returns exchange itself.
     */
    public String getExchange() {
        return StringUtils.isEmpty(exchange) ? "" : exchange;
    }
}
