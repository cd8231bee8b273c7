/*
 * Declares the user endpoints as methods whose parameters are named for the request by ParamKey.
 * Data reads return DataSourceBuilder and actions return Completable. CacheConfig sets each read's
 * cacheTime or turns caching off, and links methods through event labels. For example,
 * changeIdentity is tagged with notifyEvent CHANGE_IDENTITY, the same label listed in
 * identityList's clearOnEvents.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheConfig;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.CouponCountBean;
import com.teltaza.ebk.provider.api.bean.comic.CouponListBean;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import io.reactivex.Completable;

/**
 * The path prefix shared by every method below.
 */
@ApiPath(path = "/Api/User/")
public interface UserApi {

    /**
     * 获取用户个人信息
     */
    @CacheConfig(cacheTime = 1)
    DataSourceBuilder<UserInfoBean> getInfo();

    /**
     * 获取其他用户的个人信息
     *
     * @param userId 用户ID
     */
    @CacheConfig(cacheable = false)
    DataSourceBuilder<UserInfoBean> getInfoByUserId(@ParamKey(name = "userId") String userId);

    /**
     * 保存个人信息修改
     *
     * @param userName 用户名
     * @param sex      性别 0:未知，1:男，2:女
     * @param userIcon 头像
     * @param birthday 生日
     */
    Completable editInfo(@ParamKey(name = "userName") String userName, @ParamKey(name = "sex") String sex, @ParamKey(name = "userIcon") String userIcon, @ParamKey(name = "birthday") String birthday);

    /**
     * VIP信息（包括漫豆、漫币）
     */
    @CacheConfig(clearOnEvents = {Label.EXCHANGE_AWARD, Label.RECHARGE})
    DataSourceBuilder<MDouBean> property();

    /**
     * 获取优惠券信息
     */
    @CacheConfig(cacheTime = 600, clearOnEvents = Label.EXCHANGE_AWARD)
    DataSourceBuilder<CouponListBean> mcouponsList();

    /**
     * 获取即将过期的优惠券数量
     */
    DataSourceBuilder<CouponCountBean> willExpireMcoupons();

    /**
     * This has the longest cacheTime in the interface and lists no clearOnEvents, so only the time
     * bounds a cached invite code.
     */
    @CacheConfig(cacheTime = 86400)
    DataSourceBuilder<InviteCodeBean> inviteCode();

    /**
     * 获取特权信息
     */
    @CacheConfig(cacheTime = 1)
    DataSourceBuilder<LevelBean> getPrivilege();


    /**
     * This takes no parameters and lists no clearOnEvents, so only its cacheTime bounds a cached
     * list.
     */
    @CacheConfig(cacheTime = 3600)
    DataSourceBuilder<InviteFriendListBean> myInvited();

    /**
     * 获取用户绑定的身份列表
     */
    @CacheConfig(cacheTime = 3600, clearOnEvents = {Label.CHANGE_IDENTITY, Label.GET_IDENTITY_REWARD, Label.LOGIN})
    DataSourceBuilder<IdentityListBean> identityList();

    /**
     * 获取其他用户绑定的身份列表
     */
    @CacheConfig(cacheable = false)
    DataSourceBuilder<IdentityListBean> identityListByUserId(@ParamKey(name = "userId") String userId);

    /**
     * 更换身份
     *
     * @param id 身份id
     */
    @CacheConfig(notifyEvent = Label.CHANGE_IDENTITY)
    Completable changeIdentity(@ParamKey(name = "identityId") int id);


    /**
     * 明星列表
     */
    DataSourceBuilder<MStarListBean> getMstar();

    /**
     * 明星变更列表
     */
    DataSourceBuilder<MStarListBean> mstarChangeList();

}
