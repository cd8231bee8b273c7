/*
 * Keeps the app version and the contact details (Weibo, QQ group, WeChat, email) in
 * SharedPreferences through SpUtils. fetchAboutUs requests the contact data from the about API,
 * and its success consumer passes the result to saveAboutUs. The getters only read the stored
 * strings and make no network call, so they return whatever the last successful save wrote.
 * isConfigComplete combines four of those getters into a single check.
 */
package com.ralrodex.cm.data;

import android.annotation.SuppressLint;

import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.AboutUsBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class AboutUsConfig {

    /** 版本号 */
    private static final String KEY_VERSION_CODE = "set_config_version_code";
    /** 版本名字 */
    private static final String KEY_VERSION_NAME = "set_config_version_name";
    /** 微博名字 */
    private static final String KEY_WEIBO_NAME = "config_weibo_name";
    /** 微博id */
    private static final String KEY_WEIBO_ID = "config_weibo_id";
    /** qq群号码 */
    private static final String KEY_QQ_GROUP_NUM = "config_qq_group_num";
    /** qq群key */
    private static final String KEY_QQ_GROUP_ID = "config_qq_group_key";
    /** email 地址 */
    private static final String KEY_EMAIL_ADDRESS = "CONFIG_EMAI_ADDRESS";
    /** 微信名字 */
    private static final String KEY_WECHAT_NAME = "config_wechat_name";
    /** 微信id */
    private static final String KEY_WECHAT_ID = "config_wechat_id";

    /**
     * Both values are overwritten on each call with the running build's code and name from
     * AppConfig2.
     */
    public static void saveVersionInfo() {
        SpUtils.putInt(KEY_VERSION_CODE, AppConfig2.getInstance().getVersionCode());
        SpUtils.putString(KEY_VERSION_NAME, AppConfig2.getInstance().getVersionName());
    }

    /**
     * The Disposable returned by subscribe is not kept, so the request cannot be cancelled from
     * here; the suppression silences the lint warning about that discarded result.
     */
    @SuppressLint("CheckResult")
    public static void fetchAboutUs() {
        ApiServices.getAboutApi()
                .getContact()
                .loadOnBackground()
                .subscribe(new Consumer<AboutUsBean>() {
                    @Override
                    public void accept(@NonNull AboutUsBean aboutUsBean) throws Exception {
                        saveAboutUs(aboutUsBean);
                    }
                });
    }

    /**
     * A null bean leaves every stored value unchanged. Otherwise all seven keys are written
     * together, so each save replaces the whole previous set.
     */
    public static void saveAboutUs(AboutUsBean bean) {
        if (bean == null) {
            return;
        }
        SpUtils.putString(KEY_WEIBO_NAME, bean.weiboName);
        SpUtils.putString(KEY_WEIBO_ID, bean.weiboId);
        SpUtils.putString(KEY_QQ_GROUP_NUM, bean.qqNum);
        SpUtils.putString(KEY_QQ_GROUP_ID, bean.qqId);
        SpUtils.putString(KEY_WECHAT_NAME, bean.wechatName);
        SpUtils.putString(KEY_WECHAT_ID, bean.wechatId);
        SpUtils.putString(KEY_EMAIL_ADDRESS, bean.email);
    }

    public static String getWeiboName() {
        return SpUtils.getString(KEY_WEIBO_NAME);
    }

    public static String getWeiboId() {
        return SpUtils.getString(KEY_WEIBO_ID);
    }

    public static String getQqGroupNum() {
        return SpUtils.getString(KEY_QQ_GROUP_NUM);
    }

    public static String getQqGroupId() {
        return SpUtils.getString(KEY_QQ_GROUP_ID);
    }

    public static String getWechatName() {
        return SpUtils.getString(KEY_WECHAT_NAME);
    }

    public static String getWechatId() {
        return SpUtils.getString(KEY_WECHAT_ID);
    }

    public static String getEmailAddress() {
        return SpUtils.getString(KEY_EMAIL_ADDRESS);
    }

    /** 微博名、微信名、qq群号、email 是否全都为空 */
    public static boolean isConfigComplete() {
        // Returns true only when all four values are empty, which is the case before any save.
        // Weibo id, QQ group key and WeChat id are not checked. Example: with only an email
        // stored, the last operand is false and so is the result.
        return (StringUtils.isEmpty(getWeiboName())
                && StringUtils.isEmpty(getWechatName())
                && StringUtils.isEmpty(getQqGroupNum())
                && StringUtils.isEmpty(getEmailAddress()));
    }
}
