/*
 * Lists the coupons, beans and privileges granted on levelling up.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

public class LevelUpPrivilegeBean extends BaseBean {
    public int mcoupons;//	魔币优惠券
    public int mbeans;//	魔豆
    public List<String> privilege;//	升级特权列表

    /**
     * False for both a null and an empty list, so callers need no separate null check.
     */
    public boolean hasPrivilege(){
        if(privilege == null)return false;
        return !privilege.isEmpty();
    }
}
