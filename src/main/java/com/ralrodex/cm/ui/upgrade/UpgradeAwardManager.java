/*
 * Keeps SharedPreferences flags that decide whether to claim an upgrade reward from the server,
 * and makes that claim. requestUpgradeAward goes ahead only when an older install was recorded,
 * the user is logged in and the per-version request flag is still true. A successful response
 * clears that flag and shows a reward dialog when the bean reports success. The older-install flag
 * is written at most once, guarded by a first-time flag.
 */
package com.ralrodex.cm.ui.upgrade;

import android.app.Activity;

import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.bean.comic.UpgradeAwardBean;
import com.teltaza.base.app.Injector;

/**
 * 升级奖励管理
 */
public class UpgradeAwardManager {
    private static final String TAG = "UpgradeAwardManager";
    /**
     * The key is prefixed with the current version name, so each new version starts with no stored
     * value and getNeedRequest defaults to true.
     */
    private static final String upgradeAwardKey = AppUtils.getVersionName() + "upgrade_award_upgrade";
    private static final String installedOldKey = Injector.getHost().getKeyPrefix() + "is_installed_old";
    private static final String firstInstallInfoKey = Injector.getHost().getKeyPrefix() + "isFirstGetInstallInfo";

    /**
     * 设置是否需要向服务器检查奖励。
     */
    public static void setNeedRequest(boolean need) {
        SpUtils.putBoolean(upgradeAwardKey, need);
    }

    /**
     * 获取是否需要向服务器检查奖励。
     */
    private static boolean getNeedRequest() {
        return SpUtils.getBoolean(upgradeAwardKey, true);
    }

    /**
     * 判断是否安装过旧版本。
     */
    public static boolean isInstalledOlderVersion() {
        return SpUtils.getBoolean(installedOldKey, false);
    }

    /**
     * 如果是首次获取安装旧版本标志，则更新该值。
     */
    public static void updateInstalledOlderVersion(boolean state) {
        // Only the call made while the first-time flag is true writes the state and then clears
        // that flag. Later calls change nothing, so the first recorded value stays.
        if (isFirstGetInstallInfo()) {
            SpUtils.putBoolean(installedOldKey, state);
            clearFirstGetInstallInfo();
        }
    }

    /**
    * 是否是首次获取安装旧版本标志
    */
    public static boolean isFirstGetInstallInfo() {
        return SpUtils.getBoolean(firstInstallInfoKey, true);
    }

    /**
    * 首次获取安装旧版本信息标志已经获取了，需要置为false
    */
    public static void clearFirstGetInstallInfo() {
        SpUtils.putBoolean(firstInstallInfoKey, false);
    }

    public static void startAppUpgrade(AbsTaskListener listener) {
        Api.build().Activity_appUpgrade().start(listener);
    }

    public static void requestUpgradeAward(final Activity activity) {
        LogUtils.log(TAG, "getNeedRequest : " + getNeedRequest());
        LogUtils.log(TAG, "getIsInstalledOlderVersion : " + isInstalledOlderVersion());
        // The checks run in a fixed order: older install, then login, then the per-version flag.
        // Any one failing returns without a request.
        if (!isInstalledOlderVersion()) {
            return;
        }

         if (!LoginUtils.isLoggedIn()) {
            return;
        }

        if (!getNeedRequest()) {
            return;
        }
        Api.build().Activity_getAppUpgradeReward().start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType apiType, Object rsp, Object params) {
                // The flag is cleared on every successful response, even when the bean is null or
                // reports no success, so the reward is asked for once per version. A failed
                // request leaves the flag true, so a later call asks again.
                setNeedRequest(false);
                UpgradeAwardBean bean = (UpgradeAwardBean) rsp;
                if (bean == null) {
                    return;
                }

                if (bean.getSucceed()) {
                    RewardDialogs.showUpgrade(activity, false, null, bean.award);
                }
            }

            @Override
            public boolean onTaskFailed(ApiType type, int rspCode, String rspMsg, Object params) {
                return true;
            }
        });
    }
}
