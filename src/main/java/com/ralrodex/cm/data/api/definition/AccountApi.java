package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiPath;

import io.reactivex.Completable;

/**
 * 登录/注册/找回密码/修改密码
 */
@ApiPath(path = "/Api/Account/")
public interface AccountApi {
    /**
     * 登录
     *
     * @return
     */
    Completable login();

    /**
     * 注销
     *
     * @return
     */
    Completable logout();

    /**
     * 获取验证码
     *
     * @return
     */
    Completable getCaptcha();

    /**
     * 用户注册
     *
     * @return
     */
    Completable register();

    /**
     * 找回密码 发送验证码
     *
     * @return
     */
    Completable resetPasswordStepOne();

    /**
     * 找回密码修改密码
     *
     * @return
     */
    Completable resetPasswordStepTwo();

    /**
     * 修改密码
     *
     * @return
     */
    Completable changePassword();

    /**
     * 第三方平台登录
     *
     * @return
     */
    Completable loginOpenUser();

    /**
     * 绑定手机号
     *
     * @return
     */
    Completable bindPhone();

    /**
     * 刷新登录用户token
     *
     * @return
     */
    Completable refreshToken();
}
