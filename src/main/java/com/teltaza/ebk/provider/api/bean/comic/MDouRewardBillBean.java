/*
 * A page of RewardMDouBillBean entries with M, the gifted amount.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class MDouRewardBillBean extends BaseListBean<RewardMDouBillBean> {
    public int M; //赠送魔豆数
}
