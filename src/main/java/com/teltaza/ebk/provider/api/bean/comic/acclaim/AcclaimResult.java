package com.teltaza.ebk.provider.api.bean.comic.acclaim;

import com.teltaza.ebk.provider.api.bean.comic.CostResult;

/**
 * 催更（打赏道具）的结果: what it cost, the acclaim value it adds, and whether an award waits.
 */
public class AcclaimResult extends CostResult {
    /** 本次增加的催更值 */
    private int acclaimVal;
    /** 1 when an award can be fetched with AcclaimApi.getAward */
    private int award;

    public int getAcclaimVal() {
        return acclaimVal;
    }

    public boolean hasAward() {
        return award == 1;
    }
}
