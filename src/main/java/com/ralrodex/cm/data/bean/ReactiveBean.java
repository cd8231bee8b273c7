/*
 * Holds activation reward data: a list of daily awards and an overall state flag. Each nested
 * award carries its day, kind, amount and claim state.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * describe: 激活领奖
 */
public class ReactiveBean extends BaseBean implements Serializable {
    public List<AwardListBean> awardList;
    public boolean state;

    public boolean isEmpty() {
        // A null list counts as empty, so callers can skip their own null check.
        return awardList == null ? true : awardList.isEmpty();
    }
    public static class AwardListBean extends BaseBean implements Serializable {
        /**
         * Named values for awardType, with 1 and 2 distinguishing the two reward kinds.
         */
        public static final int TYPE_DOU = 1;
        public static final int TYPE_COUPON = 2;
        public int day;
        public int awardType;
        public int award;
        public int state;


        /**
         * Only state 2 counts as claimed; 1 can still be claimed.
         */
        public boolean hasGetAward() {
            return state == 2;
        }
    }
}
