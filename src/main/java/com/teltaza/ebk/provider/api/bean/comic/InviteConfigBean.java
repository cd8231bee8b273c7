/*
 * Combines the server's invite settings with the user's own code, links and totals held in
 * m-prefixed fields. The three getters substitute the literal empty string whenever
 * StringUtils.isEmpty reports the field empty, so callers receive that string instead of the raw
 * field.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 开启拉新，好友总数
 */
public class InviteConfigBean extends BaseBean {
    /**
     * awardType and levelAwardType both use these two values.
     */
    public static final int TYPE_M_DOU = 1;
    public static final int TYPE_M_COUPON = 2;

    public int level;//	目标等级
    public String img;//	背景图
    public int award;//	奖励魔豆
    public boolean state;//	true开启，false取消
    public int awardType;//	奖励的类型：奖励类型1-魔豆，2-优惠券
    public int levelAward;//	升级奖励
    public int levelAwardType;//	升级奖励类型：升级奖励类型1-魔豆，2-优惠券

    public String mCode; //我的拉新码
    public String mCodeUrl; //我的拉新码链接
    public String mShareUrl; //我的拉新分享链接
    public String mCommonShare; //通用分享文字
    public String mGoodShare; //好于分享文字
    public int mTotal; //我所拉新的总数
    public int mTotalAward; //我已经领取的拉新奖励

    public String getCode() {
        return StringUtils.isEmpty(mCode) ? "" : mCode;
    }

    public String getCodeShareUrl() {
        return StringUtils.isEmpty(mCodeUrl) ? "" : mCodeUrl;
    }

    public String getFriendShareUrl() {
        return StringUtils.isEmpty(mShareUrl) ? "" : mShareUrl;
    }

}
