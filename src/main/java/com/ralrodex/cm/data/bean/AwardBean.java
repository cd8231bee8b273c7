/*
 * Reward returned by TaskApi.getUserTaskReward: beans, coupons, experience, level, a level-up flag
 * and any level-up privilege.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.utils.StringUtils;

public class AwardBean extends BaseBean {
    public LevelUpPrivilegeBean award;
    public String exchange;
    public int exp;
    public int level;
    public boolean levelUp;
    /**
     * 皓月币
     */
    public int mbeans;
    /**
     * 麻币券
     */
    public int mcoupons;
    /**
     * Returns "" whenever StringUtils.isEmpty treats exchange as empty, and otherwise returns
     * exchange unchanged.
     */
    public String getExchange() {
        return StringUtils.isEmpty(exchange) ? "" : exchange;
    }
}
