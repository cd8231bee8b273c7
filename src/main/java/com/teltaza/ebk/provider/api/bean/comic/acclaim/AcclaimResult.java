package com.teltaza.ebk.provider.api.bean.comic.acclaim;

import com.teltaza.ebk.provider.api.bean.comic.CostResult;

/**
 * 点赞结果: 花费, 增加的点赞值, 以及是否可领奖励
 */
public class AcclaimResult extends CostResult {
    private int acclaimVal;
    private int award;

    public int getAcclaimVal() {
        return acclaimVal;
    }

    public boolean hasAward() {
        return award > 0;
    }
}
