/*
 * Serializable bean with an on/off state and a list of AwardListBean rewards, each carrying a day
 * count, reward type, amount and claim state.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ReactiveBean extends BaseBean implements Serializable {

    // 0代表不推送，默认，1代表推送
    public boolean state;// 控制显示不显示
    public List<AwardListBean> awardList;// 具体控制推送的内容

    /**
     * 是否有响应的数据
     *
     * @return true空，false：不空
     */
    public boolean isEmpty() {
        // A null list counts as empty, so callers need not null-check awardList before calling
        // isEmpty.
        if (awardList == null) {
            return true;
        }
        return awardList.isEmpty();
    }

    public static class AwardListBean extends BaseBean implements Serializable {
        public static final int TYPE_DOU = 1;
        public static final int TYPE_COUPON = 2;

        public int day; // 连读天数
        public int awardType; // 奖励类型，1为漫豆，2为麦券
        public int award; // 具体的奖励数量
        public int state; // 0为不能领取，1为可以领取,2为领取过

        /**
         * 是否已经领取过
         *
         * @return true：已经领取过，false，还没有领取
         */
        public boolean hasGetAward() {
            // Only state 2 counts as claimed; states 0 and 1 both return false.
            return state == 2;
        }

    }
}
