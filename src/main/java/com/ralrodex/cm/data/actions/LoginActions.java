/*
 * Builds the account requests: SMS captcha in four scenes, phone login and registration, phone
 * binding, a two-step password reset, password change, third-party login, logout and token
 * refresh. Every method follows one pattern. It creates a ClassParseRequestTask typed to the
 * listener's bean, adds one RequestTask with its endpoint and parameters, attaches the caller's
 * listener and starts it. The methods return nothing, so results arrive only through the listener.
 * Only the captcha requests add a salt, a sign from buildSign (which reads two sign keys from
 * AppConfig2) and an isRetry flag from retryFlag (which depends on CMApp's test-environment
 * setting).
 */
package com.ralrodex.cm.data.actions;

import com.ralrodex.cm.CMApp;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.share.model.AuthResult;
import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.CipherUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.BindPhoneBean;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class LoginActions {
    private static final String TAG = "LoginActions";

    // 获取验证码类型
    public static final String SCENE_ONE = "1";
    public static final String SCENE_TWO = "2";
    public static final String SCENE_THREE = "3";
    public static final String SCENE_FOUR = "4";

    /**
     * Integer forms of a boolean for the isRetry parameter, which is sent with putIntParam rather
     * than as a string.
     */
    private static final int FLAG_TRUE = 1;
    private static final int FLAG_FALSE = 0;

    /* ------------------------------------------------------------------------------*/

    /**
     * 获取验证码 请求参数：手机、国内
     * 
     * @param listener
     */
    public static void requestCaptchaScene1(String phone, String areaNum,
            TaskManager.ResultListener<CaptchaBean> listener, boolean isResend) {
        // The four captcha methods differ only in the scene constant they send, so a change to the
        // parameter set has to be made in all four.
        ClassParseRequestTask task = new ClassParseRequestTask(CaptchaBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/getCaptcha");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        // A fresh salt is created per call, and that same value is both sent as salt and fed into
        // buildSign, so the two parameters stay paired.
        String salt = StringUtils.createSalt();
        requestTask.putParam("salt", salt);
        requestTask.putParam("sign", buildSign(salt, phone));
        // Example: outside the test environment, a first send passes isResend=false and sends
        // isRetry 0, while a resend passes true and sends 1.
        int isRetry = retryFlag(isResend);
        requestTask.putIntParam("isRetry", isRetry);
        requestTask.putParam("scene", SCENE_ONE);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 获取验证码
     * 
     * @param phone
     * @param areaNum
     * @param listener
     */
    public static void requestCaptchaScene2(String phone, String areaNum,
            TaskManager.ResultListener<CaptchaBean> listener, boolean isResend) {
        ClassParseRequestTask task = new ClassParseRequestTask(CaptchaBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/getCaptcha");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        String salt = StringUtils.createSalt();
        requestTask.putParam("salt", salt);
        requestTask.putParam("sign", buildSign(salt, phone));
        int isRetry = retryFlag(isResend);
        requestTask.putIntParam("isRetry", isRetry);
        requestTask.putParam("scene", SCENE_TWO);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 获取验证码
     * 
     * @param phone
     * @param areaNum
     * @param listener
     */
    public static void requestCaptchaScene4(String phone, String areaNum,
            TaskManager.ResultListener<CaptchaBean> listener, boolean isResend) {
        ClassParseRequestTask task = new ClassParseRequestTask(CaptchaBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/getCaptcha");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        String salt = StringUtils.createSalt();
        requestTask.putParam("salt", salt);
        requestTask.putParam("sign", buildSign(salt, phone));
        int isRetry = retryFlag(isResend);
        requestTask.putIntParam("isRetry", isRetry);
        requestTask.putParam("scene", SCENE_FOUR);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 获取验证码
     * 
     * @param phone
     * @param areaNum
     * @param listener
     */
    public static void requestCaptchaScene3(String phone, String areaNum,
            TaskManager.ResultListener<CaptchaBean> listener, boolean isResend) {
        ClassParseRequestTask task = new ClassParseRequestTask(CaptchaBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/getCaptcha");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        String salt = StringUtils.createSalt();
        requestTask.putParam("salt", salt);
        requestTask.putParam("sign", buildSign(salt, phone));
        int isRetry = retryFlag(isResend);
        requestTask.putIntParam("isRetry", isRetry);
        requestTask.putParam("scene", SCENE_THREE);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * Returns 1 whenever CMApp reports a test environment, whatever isResend is; otherwise it
     * returns 1 for a resend and 0 for a first request.
     */
    private static int retryFlag(boolean isResend) {
        if (CMApp.getInstance().isTestEnv()) {
            return FLAG_TRUE;
        }
        return isResend ? FLAG_TRUE : FLAG_FALSE;
    }

    /* ------------------------------------------------------------------------------*/
    /**
     * 手机登录 请求登录 请求参数：手机、密码、国内
     * 
     * @param listener
     */
    public static void login(String phone, String seed, String areaNum,
            TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/login");
        requestTask.putParam("phone", phone);
        // The seed argument is sent under the key password exactly as given, with no hashing or
        // encryption applied here.
        requestTask.putParam("password", seed);
        requestTask.putParam("areaCode", areaNum);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 注册 请求参数：手机、国内、设置密码、服务器验证码
     * 
     * @param listener
     */
    public static void register(String phone, String areaNum, String password, String captcha,
            TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/register");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        requestTask.putParam("password", password);
        // The captcha string goes through unchanged, and register itself makes no captcha request.
        requestTask.putParam("captcha", captcha);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 绑定手机
     * 
     * @param phone
     * @param areaNum
     * @param password
     * @param captcha
     * @param listener
     */
    public static void bindPhone(String phone, String areaNum, String password, String captcha,
            TaskManager.ResultListener<BindPhoneBean> listener) {
        // Takes the same parameters as register but is typed to BindPhoneBean, so the listener
        // receives that bean instead of UserDataBean.
        ClassParseRequestTask task = new ClassParseRequestTask(BindPhoneBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/bindPhone");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        requestTask.putParam("password", password);
        requestTask.putParam("captcha", captcha);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 重置密码第一步 请求参数：用户名、国内、服务器验证码
     * 
     * @param listener
     */
    public static void resetPasswordStepOne(String phone, String areaNum, String captcha,
            TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        // Step one carries the captcha but no password, and resetPasswordStepTwo carries the new
        // password but no captcha. Neither method checks whether the other ran.
        RequestTask requestTask = new RequestTask("/Api/Account/resetPasswordStepOne");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        requestTask.putParam("captcha", captcha);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 重置密码第二步 请求参数：用户名、国内、设置密码
     * 
     * @param listener
     */
    public static void resetPasswordStepTwo(String phone, String areaNum, String password,
            TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/resetPasswordStepTwo");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaNum);
        requestTask.putParam("password", password);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 修改密码：用户名、国内、旧密码、新密码
     */
    public static void changePassword(String phone, String areaCode, String oldSeed,
            String newSeed, TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/changePassword");
        requestTask.putParam("phone", phone);
        requestTask.putParam("areaCode", areaCode);
        // The old password goes under password and the new one under passwordNew, so swapping the
        // arguments sends each under the other's key.
        requestTask.putParam("password", oldSeed);
        requestTask.putParam("passwordNew", newSeed);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    // ---------------------------------------------------------------------------------第三方登录

    /**
     * 第三方登录
     * 
     * @param listener
     */
    public static void loginWithOpenUser(AuthResult result,
            TaskManager.ResultListener<UserDataBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(UserDataBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/loginOpenUser");

        // Each AuthResult field is copied into its own key: openId to unionOpenUid, accessToken to
        // unionToken and platform to openType. result must not be null, or this first field read
        // throws NullPointerException.
        requestTask.putParam("unionOpenUid", result.openId);
        requestTask.putParam("unionId", result.unionId);
        requestTask.putParam("unionToken", result.accessToken);
        requestTask.putParam("openType", result.platform);
        requestTask.putParam("pf", result.pf);
        requestTask.putParam("pfkey", result.pfKey);
        requestTask.putParam("userInfo", result.userInfo);

        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /* ------------------------------------------------------- */
    /**
     * 退出账号
     */
    public static void logout(TaskManager.ResultListener<BaseBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        // No parameters are added. logout and refreshToken differ only in their endpoint and share
        // the BaseBean result type.
        RequestTask requestTask = new RequestTask("/Api/Account/logout");
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 刷新token
     * 
     * @param listener
     */
    public static void refreshToken(TaskManager.ResultListener<BaseBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        RequestTask requestTask = new RequestTask("/Api/Account/refreshToken");
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * Derives the captcha sign from the salt, the phone and the first two entries of AppConfig2's
     * sign keys. The joined string is hashed, that hash is hashed again, and the second hash is
     * split into a cipher key and IV that encrypt the first hash. For a 32-character second hash,
     * the key is characters 0–15 and the IV is characters 16–31.
     */
    private static String buildSign(String salt, String phone) {
        // 拼接字符串：salt + phone + key1 + "*" + key2
        String inputStr = salt + phone + AppConfig2.getInstance().getSignKeys()[0] + "*"
                + AppConfig2.getInstance().getSignKeys()[1];
        LogUtils.log(TAG, "after add str");
        // 两次摘要，第二次摘要拆分为密钥和向量
        String md51 = HashUtils.hash(inputStr);
        String md52 = HashUtils.hash(md51);
        // substring(0, 16) needs a second hash of at least 16 characters. It runs outside the try
        // block, so a shorter hash throws to the caller instead of producing an empty sign.
        String key = md52.substring(0, 16);
        String ivPara = md52.substring(16);
        try {
            String securityStr = CipherUtils.encrypt(key, ivPara,
                    md51);
            return securityStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encryption throws. The empty string is then sent as the sign, because
        // the captcha methods put the return value in the request without checking it.
        return "";
    }

    /* ------------------------------------------------------------------------------*/
}
