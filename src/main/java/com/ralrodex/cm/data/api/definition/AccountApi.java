package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiPath;

import io.reactivex.a_2;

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
    a_2 login();

    /**
     * 注销
     *
     * @return
     */
    a_2 logout();

    /**
     * 获取验证码
     *
     * @return
     */
    a_2 getCaptcha();

    /**
     * 用户注册
     *
     * @return
     */
    a_2 register();

    /**
     * 找回密码 发送验证码
     *
     * @return
     */
    a_2 resetPasswordStepOne();

    /**
     * 找回密码修改密码
     *
     * @return
     */
    a_2 resetPasswordStepTwo();

    /**
     * 修改密码
     *
     * @return
     */
    a_2 changePassword();

    /**
     * 第三方平台登录
     *
     * @return
     */
    a_2 loginOpenUser();

    /**
     * 绑定手机号
     *
     * @return
     */
    a_2 bindPhone();

    /**
     * 刷新登录用户token
     *
     * @return
     */
    a_2 refreshToken();
}
