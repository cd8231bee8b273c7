/*
 * Application class that plugs app-wide setup into FkApplication's lifecycle hooks. rxJavaInit
 * installs the Injector host and starts push and payment. initMainProcess loads server config,
 * feature switches and login state before the superclass step, then starts statistics, image
 * loading, offline downloads, caches and event handling. Foreground changes drive visit reporting,
 * statistics upload, push tag sync and ad release, and a return to the foreground may open
 * SplashActivity to show an interstitial ad. The memory callbacks and exit clear the image memory
 * cache.
 */
package com.ralrodex.cm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrodex.cm.analytics.EventReporter;
import com.ralrodex.cm.analytics.report.StatisticsUploader;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.business.pay.OrderReTryMgr;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.data.FeatureSwitch;
import com.ralrodex.cm.data.db.OfflineChapterSecretLoader;
import com.ralrodex.cm.data.db.OfflineDownloadNotifier;
import com.ralrodex.cm.data.db.OfflineFileVerifier;
import com.ralrodex.cm.ui.SplashActivity;
import com.ralrodex.cm.ui.base.event.UiEventHandler;
import com.ralrodex.cm.ui.bookrack.manager.BookrackManager;
import com.ralrodex.cm.ui.login.CountryDataHelper;
import com.ralrodex.cm.ui.mcard.achievement.drop.DropACardLayer;
import com.ralrodex.framework.FkApplication;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.LoginUtils;
import com.nostra13.imageloader.AesImageDecoder;
import com.teltaza.base.app.Injector;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CacheRecycleUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.api.ServerConfigManager;

public class CMApp extends FkApplication {

    private static final String TAG = "CMApp";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void rxJavaInit() {
        // Set before the superclass step and before push and payment setup, so those run with this
        // host already in Injector.
        Injector.setHost(new AppHost());
        super.rxJavaInit();
        PushCenter.getInstance().init(this);
        PayChannels.initApplication(this);
    }

    @Override
    protected void initMainProcess() {
        CountryDataHelper.getInstance().preloadDatabase();

        // 刷新 后台开关
        ServerConfigManager.refreshConfig();

        FeatureSwitch.loadOpenState();// 刷新 开关指定配置

        // 读取登录配置
        LoginUtils.loadLoginState();

        AppStateManager.onAppIn();

        super.initMainProcess();

        // 友盟统计
        UmengStatistics.init(this);

        // 上报统计访问数据
        EventReporter.reportVisit();

        initImageLoader(this);

        registerCloseDialogReceiver();

        CacheManager.getInstance().init(1);

        // Called only to create the singleton; the result is discarded, as with OrderReTryMgr and
        // DropACardLayer below.
        StatisticsUploader.getInstance();

        AutoBuyRecordStore.load();

        OrderReTryMgr.getInstance();

        BookrackManager.init();

        // 初始化 EventBus
        EventBusUtils.register(UiEventHandler.INSTANCE);
        DropACardLayer.getInstance();
    }

    /**
     * 配置离线下载
     */
    private void registerCloseDialogReceiver() {
        // The verifier and secret loader are static config set before init, while the listener is
        // added after it.
        DownloadManager2.DownloadConfig.fileVerifier = new OfflineFileVerifier();
        DownloadManager2.DownloadConfig.secretLoader = new OfflineChapterSecretLoader();
        DownloadManager2.DownloadConfig.setMaxTasks(100);

        DownloadManager2.getInstance().init(this);
        DownloadManager2.getInstance().addListener(new OfflineDownloadNotifier());
    }

    /**
     * 初始化图片加载库
     */
    public void initImageLoader(Context app) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(app);
        config.imageDecoder(new AesImageDecoder(true));
        // 100 * 1024 * 1024 = 104,857,600 bytes, a 100 MB disk cache.
        config.diskCacheSize(100 * 1024 * 1024);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void onForegroundChanged(boolean isForeground) {
        super.onForegroundChanged(isForeground);
        if (isForeground) {
            LogUtils.onAppForeground();
            // Pending statistics are uploaded here only when reportVisit returns false, so a visit
            // report that returns true skips this upload.
            if (!EventReporter.reportVisit()) {
                StatisticsUploader.getInstance().upload();
            }

            showInterruptAd();


        } else {
            // Statistics are uploaded on both transitions; on the way out, ads are reset before
            // being released.
            PushCenter.getInstance().syncTags();
            AppStateManager.onAppOut();
            StatisticsUploader.getInstance().upload();

            AdManager.reset();
            AdManager.releaseAds();
        }
    }

    @Override
    public void onLowMemory() {
        // 释放缓存
        ImgLoader.clearMemoryCache();
        // 释放内存
        System.gc();
        super.onLowMemory();

        LogUtils.warn(TAG, "onLowMemory");
    }

    /**
     * Every trim level gets the same treatment as onLowMemory; the level is only logged.
     */
    @Override
    public void onTrimMemory(int level) {
        // 释放缓存
        ImgLoader.clearMemoryCache();
        // 释放内存
        System.gc();
        super.onTrimMemory(level);

        LogUtils.info(TAG, "onTrimMemory: level:" + level);
    }

    @Override
    public void exit() {
        // 释放缓存
        ImgLoader.clearMemoryCache();
        CacheRecycleUtils.registerScreenOffReceiver();
        // 释放内存
        System.gc();
        super.exit();

        AdManager.releaseAds();
    }

    /**
     * 准备显示 插屏广告
     */
    private void showInterruptAd() {
        // Nothing is shown without a top activity, or when SplashActivity is already on top, which
        // keeps it from launching over itself.
        Activity top = getTopActivity();
        if (top == null) {
            return;
        }

        if (top instanceof SplashActivity) {
            return;
        }
        boolean willShow = AdManager.isAdEnabled(1);
        if (!willShow) {
            return;
        }

        // The interstitial is shown by starting SplashActivity with show_interrupt_ad set,
        // launched from the current top activity rather than the application context.
        Intent intent = new Intent(top, SplashActivity.class);
        intent.putExtra("show_interrupt_ad", true);
        top.startActivity(intent);
    }

    private void isMainProcess() {
    }

}
