/*
 * Holds the server endpoint paths as string constants. They cover account actions (captcha, login,
 * register, two-step password reset, third-party login, logout, password change, phone binding),
 * then comments and subscriptions, token refresh, avatar upload and channel activation.
 */
package com.ralrodex.framework.api;

public final class ApiPaths {
    public static final String getCaptcha = "/Api/Account/getCaptcha";  //获取验证码
    public static final String login = "/Api/Account/login";       //登录
    public static final String register = "/Api/Account/register";      //注册
    public static final String resetPasswordStepOne = "/Api/Account/resetPasswordStepOne"; //重置密码步骤一
    public static final String resetPasswordStepTwo = "/Api/Account/resetPasswordStepTwo"; //重置密码步骤二
    public static final String loginOpenUser = "/Api/Account/loginOpenUser";    //第三方登录
    public static final String logout = "/Api/Account/logout";           //注销
    public static final String changePassword = "/Api/Account/changePassword";   //修改密码
    public static final String bindPhone = "/Api/Account/bindPhone";        //绑定手机号

    public static final String commentAdd = "/Api/Comment/add";      //添加评论
    public static final String subscribeAdd = "/Api/Subscribe/add";   //添加订阅
    public static final String subscribeCancel = "/Api/Subscribe/cancel"; //取消订阅

    public static final String refreshToken = "/Api/Account/refreshToken"; //刷新token 接口
    public static final String userIconUpload = "/Api/Upload/userIcon"; //上传头像地址
    /**
     * Unlike every other path here, this one has no /Api prefix.
     */
    public static final String spreadActivate = "/Spread/activate";//渠道统计

}
