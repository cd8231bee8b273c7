/*
 * Singleton that asks the version API about a newer version and keeps the latest positive answer
 * in updateInfo. checkUpgrade then shows the upgrade dialog, and startDownload hands the info to
 * DownLoadService, checking first when nothing is cached. The public entry points record the
 * application context. requestUpdateInfo reads that context for the package name, and
 * startDownloadService does nothing without it, so one of checkUpgrade, showUpdateDialog or
 * setActivity has to run before startDownload. Server replies arrive on the main thread.
 */
package com.ralrodex.cm.ui.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.invite.UpdateDialog;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;

/**
 * 版本升级：向服务器检查新版本、弹出升级提示、启动安装包下载服务
 */
public class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    /** 最近一次检查到的新版本 */
    private UpdateInfoBean updateInfo;
    private Context appContext;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        // Passing null clears the context, after which startDownloadService returns without
        // starting anything.
        this.appContext = activity == null ? null : activity.getApplicationContext();
    }

    /**
     * 检查新版本，有新版本时弹出升级弹窗
     */
    public void checkUpgrade(final Activity activity) {
        this.appContext = activity.getApplicationContext();
        requestUpdateInfo(new Runnable() {
            @Override
            public void run() {
                // The reply can arrive after the Activity has started finishing, and no dialog is
                // shown in that case.
                if (!activity.isFinishing()) {
                    RewardDialogs.showUpgrade(activity, updateInfo.info.force, updateInfo, null);
                }
            }
        });
    }

    /**
     * 功能需要新版本时的提示弹窗
     *
     * @param tip 提示文案
     */
    public void showUpdateDialog(Activity activity, String tip) {
        this.appContext = activity.getApplicationContext();
        RewardDialogs.showDialog(activity, new UpdateDialog(tip));
    }

    /**
     * 开始下载新版本；还没有版本信息时先向服务器检查
     */
    public void startDownload() {
        // Cached info is used as is, without a new check against the server.
        if (updateInfo != null) {
            startDownloadService();
            return;
        }
        requestUpdateInfo(new Runnable() {
            @Override
            public void run() {
                startDownloadService();
            }
        });
    }

    private void startDownloadService() {
        if (appContext == null) {
            return;
        }
        Intent intent = new Intent(appContext, DownLoadService.class);
        intent.putExtra("update_info", updateInfo);
        appContext.startService(intent);
    }

    /**
     * 向服务器检查版本，有新版本时记下并执行 onNewVersion
     */
    private void requestUpdateInfo(final Runnable onNewVersion) {
        Context context = appContext;
        ApiServices.getVersionApi()
                .check(context.getPackageName(), String.valueOf(getVersionCode(context)))
                .loadOnMainThread()
                .subscribe(new LoadSingleObserver<UpdateInfoBean>() {
                    @Override
                    public void onLoadSuccess(UpdateInfoBean data) {
                        // A null info means there is no newer version: the callback is skipped and
                        // any earlier updateInfo stays.
                        if (data.info != null) {
                            updateInfo = data;
                            onNewVersion.run();
                        }
                    }

                    @Override
                    public void onLoadFailed(LoadException ex) {
                        // 检查失败时不提示，下次启动再检查
                    }
                });
    }

    /**
     * The installed versionCode is sent as a string, or 0 when the package lookup fails.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
