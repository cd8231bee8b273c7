/*
 * Declares the user requests under /Api/User/. They cover editing profile fields, reading the bean
 * property, user info, privilege, invite code, coupon lists, invited friends and coupons that will
 * soon expire. The two calls with no response body, editInfo and getPrivilege, are typed as
 * Completable. Each other call returns a Request of its matching bean.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.CouponBean;
import com.ralrodex.cm.data.bean.CouponCountBean;
import com.ralrodex.cm.data.bean.InviteCodeBean;
import com.ralrodex.cm.data.bean.InviteFriendListBean;
import com.ralrodex.cm.data.bean.MDouBean;
import com.ralrodex.cm.data.bean.UserInfoBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

import io.reactivex.Completable;

/**
 * 用户相关
 */

@ApiPath(path = "/Api/User/")
public interface UserApi {

    /**
     * All four profile fields are sent as strings, sex and birthday included.
     */
    Completable editInfo(@Param(name = "userName") String userName,
                         @Param(name = "sex") String sex,
                         @Param(name = "userIcon") String userIcon,
                         @Param(name = "birthday") String birthday);

    /**
     * 用户可用皓月币属性信息
     */
    Request<MDouBean> property();

    /**
     * 用户信息
     */
    @ApiCache(seconds = 1)
    Request<UserInfoBean> getInfo();

    /**
     * 用户权限
     */
    Completable getPrivilege();

    /**
     * 邀请码 / 邀请链接
     */
    @ApiCache(seconds = 86400)
    Request<InviteCodeBean> inviteCode();

    @ApiCache(seconds = 600)
    Request<BaseListBean<CouponBean>> mcouponsList();

    /**
     * 我已邀请的
     */
    @ApiCache(seconds = 3600)
    Request<InviteFriendListBean> myInvited();

    Request<CouponCountBean> willExpireMcoupons();

}
