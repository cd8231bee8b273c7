/*
 * Upgrade award result. getSucceed is true only for result 2 and notMeet only for 1, so 0 or any
 * other code makes both false.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UpgradeAwardBean extends BaseBean {
    public boolean getSucceed() {
        return result == 2;
    }

    public boolean notMeet() {
        return result == 1;
    }

    public int result;   //验证结果    1：等级不满足领奖资格    2：发奖成功
    public String award; //领取到的内容；
}
