/*
 * Result of an upgrade award claim; both checks read result, and any other value makes both false.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class UpgradeAwardBean extends BaseBean {

    public int    result;
    public String award;        //奖励魔劵的金额

    // 2:成功
    public boolean getSucceed() {
        return result == 2;
    }

    // 1:不符合领取条件
    public boolean notMeet() {
        return result == 1;
    }
}
