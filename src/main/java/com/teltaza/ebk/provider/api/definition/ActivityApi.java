/*
 * Declares promotion and reward calls under /Api/Activity/, covering first-pay state, lottery, red
 * packets, code exchange, invitations, reactivation, upgrade rewards and the egg game. Reads that
 * a write can make stale list that write's label in invalidateOn. For example, getInviteAward
 * fires RECEIVE_LEVEL_AWARDS, which clears the cached inviteAchievement result.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.EggBean;
import com.teltaza.ebk.provider.api.bean.comic.ExchangeAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.FirstPayStateBean;
import com.teltaza.ebk.provider.api.bean.comic.HammerBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;
import com.teltaza.ebk.provider.api.bean.comic.LotteryBean;
import com.teltaza.ebk.provider.api.bean.comic.OpenBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.RedPacketBean;

import io.reactivex.Completable;

@ApiPath("/Api/Activity/")
public interface ActivityApi {

    /**
     * Cached for 86400 and cleared whenever the RECHARGE label is raised.
     */
    @CacheStrategy(expires = 24 * 60 * 60, invalidateOn = Label.RECHARGE)
    DataSourceBuilder<FirstPayStateBean> firstPay();

    DataSourceBuilder<LotteryBean> lotteryForPay(@ParamKey("payFee") String payFee);

    DataSourceBuilder<RedPacketBean> openRedPacket(@ParamKey("key")String key, @ParamKey("source") int source);

    /**
     * Fires EXCHANGE_AWARD after a code exchange; code and sign go out under those keys.
     */
    @CacheStrategy(event = Label.EXCHANGE_AWARD)
    DataSourceBuilder<ExchangeAwardBean> codeExchange(@ParamKey("code") String code, @ParamKey("sign")String sign);

    @CacheStrategy(expires = 60 * 60, invalidateOn = Label.RECEIVE_LEVEL_AWARDS)
    DataSourceBuilder<InviteAchievementBean> inviteAchievement();

    /**
     * This hour-long cache listens to no label, so new invites can take up to the full 3600 expiry
     * to appear.
     */
    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<InviteFriendListBean> myInvited(@ParamKey("type") int type);

    @CacheStrategy(expires = 60 * 60 * 12)
    DataSourceBuilder<InviteConfigBean> getInviteCfg();

    @CacheStrategy(event = Label.RECEIVE_LEVEL_AWARDS)
    DataSourceBuilder<InviteAwardBean> getInviteAward();

    Completable getM();

    /**
     * 获取注册指引
     */
    Completable getRegGuide(@ParamKey("requestTimeKey")int requestTimeKey);

    Completable reactive(@ParamKey("requestTimeKey")int requestTimeKey);

    Completable getReactiveAward();

    Completable appUpgrade();

    Completable getAppUpgradeReward();
    // 破蛋
    DataSourceBuilder<EggBean> getEgg();

    DataSourceBuilder<OpenBoxBean> breakEgg();

    DataSourceBuilder<HammerBean> getInteractHammers();

}
