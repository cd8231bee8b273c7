package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.AwardBean;
import com.ralrodex.cm.data.bean.EggBean;
import com.ralrodex.cm.data.bean.FirstPayStateBean;
import com.ralrodex.cm.data.bean.HammerBean;
import com.ralrodex.cm.data.bean.InviteAchievementBean;
import com.ralrodex.cm.data.bean.InviteAwardBean;
import com.ralrodex.cm.data.bean.InviteConfigBean;
import com.ralrodex.cm.data.bean.InviteFriendListBean;
import com.ralrodex.cm.data.bean.OpenBoxBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 活动相关
 */
@ApiPath(path = "/Api/Activity/")
public interface ActivityApi {
    /**
     * 砸蛋
     *
     * @return
     */
    ApiRequest<OpenBoxBean> breakEgg();

    /**
     * 获取砸蛋机会
     *
     * @return
     */
    ApiRequest<EggBean> getEgg();

    /**
     * 获取邀请有礼配置
     *
     * @return
     */
    @ApiCache(maxAge = 43200)
    ApiRequest<InviteConfigBean> getInviteCfg();

    /**
     * 我的邀请好友
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<InviteFriendListBean> myInvited(@ApiParam(name = "type") int type);

    /**
     * 领取邀请有礼
     *
     * @return
     */
    @ApiCache(clearGroup = 12)
    ApiRequest<InviteAwardBean> getInviteAward();

    /**
     * 砸锤子
     *
     * @return
     */
    ApiRequest<HammerBean> getInteractHammers();

    /**
     * 邀请达成统计
     *
     * @param
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 12)
    ApiRequest<InviteAchievementBean> inviteAchievement();

    /**
     * 领取调研问卷
     *
     * @return
     */
    Completable getM();

    /**
     * 老用户返的激活礼
     *
     * @return
     */
    Completable getReactiveAward();

    /**
     * 领取激活礼
     *
     * @return
     */
    Completable reactive(@ApiParam(name = "requestTimeKey") int requestTimeKey);

    /**
     * 检查up
     *
     * @return
     */
    Completable appUpgrade();

    /**
     * 领取升级后的代币
     *
     * @return
     */
    Completable getAppUpgradeReward();

    /**
     * 新手引导
     *
     * @return
     */
    Completable getRegGuide(@ApiParam(name = "requestTimeKey") int requestTimeKey);

    /**
     * 填写邀请码
     *
     * @return
     */
    ApiRequest<AwardBean> codeExchange(@ApiParam(name = "code") String code, @ApiParam(name = "sign") String sign);

    /**
     * 首冲送任务请求
     *
     * @return
     */
    @ApiCache(maxAge = 86400, groups = 21)
    ApiRequest<FirstPayStateBean> firstPay();

    /**
     * 首冲送抽奖接口
     *
     * @return
     */
    ApiRequest<ActionResultBean> lotteryForFirstPay();
}
