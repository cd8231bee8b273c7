/*
 * Runs the launch screen. onCreate starts ads, alarms, preloads and permission checks, then
 * initViews shows either an ad or a splash image. A cached remote image comes with an animation
 * and a three-second countdown; the bundled image is the other choice. Window focus times the
 * exit: gaining focus posts finishRunnable after splashTime, and losing focus cancels it and
 * deducts the time already shown. An ad close or error finishes at once when the window is
 * focused. Tapping the image navigates by the cached bean's link type, and skip goes home.
 */
package com.ralrodex.cm.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.RemoteConfig;
import com.ralrodex.cm.business.page.recommend.RecommendManager;
import com.ralrodex.cm.business.page.reader.ReadAdManager;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.ui.selfie.BeautyCameraSdkManager;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengEventCodes;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.AlarmHelper;
import com.teltaza.base.utils.AnimatorUtil;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.common.BookNavigator;
import com.teltaza.ebk.provider.ad.ADListener;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.AdParam;
import com.teltaza.ebk.provider.ad.NativeAdLoader;
import com.teltaza.ebk.provider.api.bean.comic.SplashBean;
import com.teltaza.ebk.provider.router.BaseData;

import org.jetbrains.annotations.NotNull;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Boolean intent extra read in onCreate. When it is true, initViews goes straight to showAd,
     * and finishRunnable and the focus logic skip opening home and just finish.
     */
    public static final String SHOW_INTERRUPT_AD = "show_interrupt_ad";
    /**
     * 启动页默认时长
     */
    private static final long SPLASH_DURATION_MS = 4000;
    /**
     * 展示本地默认启动图时的时长
     */
    private static final long SPLASH_AD_DURATION_MS = 2000;

    /**
     * 展示广告时的时长
     */
    private static final long SPLASH_INTERRUPT_DURATION_MS = 5200;

    /**
     * 倒计时消息
     *
     * @see #countdownHandler
     */
    private static final int MSG_COUNTDOWN = 0x01;

    /**
     * Preference key storing the time the bundled splash was first shown; showDefaultSplash writes
     * it only while it is still 0.
     */
    private static final String SPLASH_TIME_KEY = "splash_time";

    /**
     * 启动页倒计时时长
     */
    private long splashTime = SPLASH_DURATION_MS;

    /**
     * Kept INVISIBLE from initViews until showSplash reveals it one second after the animation
     * starts; it never shows on the ad or default paths.
     */
    private View countDownContainer;

    private TextView countdownText;

    private ImageView splashImage;

    private LottieAnimationView animationView;

    private ImageView channelImage;

    /**
     * Set only by showCachedSplash, so it is null on the ad-only path. On the default path it may
     * hold a bean whose image could not be decoded, and it becomes the tap target's tag.
     */
    private SplashBean splashBean;

    /**
     * 广告容器
     */
    private ViewGroup adContainer;

    /**
     * 收到广告回调后置为 true，获得焦点时直接结束启动页
     */
    private boolean adLoaded;

    /**
     * 是否展示插屏广告
     */
    private boolean showInterruptAd;

    /**
     * 是否有可用广告
     */
    private boolean hasInterruptAd;

    /**
     * 窗口是否获取焦点
     */
    private boolean windowFocused;

    /**
     * 上次窗口获取焦点时间
     */
    private long focusStartTime;

    /**
     * The Handler is created with the activity on the main thread, so messages run there. Each
     * MSG_COUNTDOWN shows arg1 and, while arg1 > 0, queues arg1 − 1 after 1000 ms. Starting from 3
     * the text reads 3, 2, 1, 0 over three seconds. It only updates text; leaving the page is
     * timed by finishRunnable.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                int time = msg.arg1;
                countdownText.setText(ViewUtils.getString(R.string.countdown_num, new Object[]{msg.arg1}));

                if (time > 0) {
                    time--;
                    // Dropping pending messages first keeps a single chain alive, so the displayed
                    // number cannot be driven by two interleaved countdowns.
                    countdownHandler.removeMessages(MSG_COUNTDOWN);
                    Message message = countdownHandler.obtainMessage();
                    message.what = MSG_COUNTDOWN;
                    message.arg1 = time;
                    countdownHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    /**
     * Posted through CMApp on focus gain or ad close, and removed both on focus loss and in
     * finish.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.log(TAG, "finishRunnable run");
            if (!showInterruptAd) {
                ActivityNavigator.openHome(SplashActivity.this);
            }
            finish();
        }
    };

    /**
     * Below API 23, permissions come with installation, so this returns true. Otherwise it returns
     * true only when both storage permissions are granted. If not, it starts an asynchronous
     * request and returns false, and the camera SDK init then waits for REQUEST_CODE_STORAGE in
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are initialised before initViews, which may at once query ad availability or create
        // an ad loader.
        AdManager.init(this, false);
        setContentView(R.layout.activity_splash);
        // Must be read before initViews, which branches on it.
        showInterruptAd = getIntent().getBooleanExtra(SHOW_INTERRUPT_AD, false);
        initViews();
        initDebugTools();
        AlarmHelper.scheduleAlarm(this, true);
        RecommendManager.INSTANCE.preload();
        SubscribeManager.init();
        // While the config says permissions were not yet checked, the phone-state request goes
        // first and its callback chains the storage check. Otherwise storage is checked directly.
        // In every branch the camera SDK is initialised only after storage access is known to be
        // granted.
        if (!AppConfig2.getInstance().getConfig().isPermissionChecked()) {
            LogUtils.log(TAG, "requestPermission");
            requestPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_PHONE_STATE);
        } else {
            if (checkStoragePermissions()) {
                BeautyCameraSdkManager.init(this);
            }
        }
        ReadAdManager.INSTANCE.create();
        RemoteConfig.INSTANCE.initUserPendant();
        AdManager.INSTANCE.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the config is reloaded each time the splash
        // returns to the foreground.
        FirstPayStateMgr.INSTANCE.loadConfig();
    }

    /**
     * These two codes are handled in onRequestPermissionsResult; any other code is passed to the
     * base activity.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 12345;
    private static final int REQUEST_CODE_STORAGE = 12346;

    /**
     * If the permission is already granted, this goes straight on to the storage check. Otherwise
     * it requests the permission, and the flow continues in onRequestPermissionsResult under
     * requestCode.
     */
    private void requestPermission(final String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            BeautyCameraSdkManager.init(this);
            return;
        }

        /*检查权限是否已经授予*/
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (checkStoragePermissions()) { // 已授权时，也检查存储权限
                BeautyCameraSdkManager.init(this);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PHONE_STATE:
                // The storage check runs whether the phone-state permission was granted or not, so
                // a refusal does not block the second request.
                if (checkStoragePermissions()) {
                    BeautyCameraSdkManager.init(this);
                }
                break;
            case REQUEST_CODE_STORAGE:
                // Starting from length > 0 makes an empty result, as Android delivers for a
                // cancelled request, count as denied. Otherwise any single denied entry clears the
                // flag.
                boolean granted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    BeautyCameraSdkManager.init(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void initViews() {
        countDownContainer = findView(R.id.count_down_container);
        countDownContainer.setVisibility(View.INVISIBLE);
        countdownText = (TextView) findView(R.id.tv_countdown);
        // Registered for clicks so the skip view reaches onClick; the splash image is registered
        // too but stays unclickable until showSplash enables it.
        findClickableView(R.id.tv_skip);

        splashImage = (ImageView) findClickableView(R.id.splash_img);
        /*
         * 默认黑色背景，图片显示前不可点击
         */
        splashImage.setClickable(false);
        splashImage.setBackgroundColor(Color.BLACK);

        channelImage = (ImageView) findView(R.id.img_channel);
        adContainer = (ViewGroup) findView(R.id.ad_splash_layout);

        // Ad-only launches skip the cached-image logic entirely.
        if (showInterruptAd) {
            showAd();
        } else {
            showCachedSplash();
        }
    }

    /**
     * Shows a native ad in splash_container. Both close and error set adLoaded. If the window is
     * focused and the app is in the foreground, they post finishRunnable at once. Otherwise the
     * next focus gain posts it. The next splash is preloaded in both cases.
     */
    private void showAd() {
        adContainer.setVisibility(View.VISIBLE);
        NativeAdLoader nativeAdLoader = AdManager.createAdLoader(this);
        nativeAdLoader.setAdListener(new ADListener() {
            @Override
            public void onAdShown(@NotNull AdParam adParam) {

            }

            @Override
            public void onAdClosed(@NotNull AdParam adParam, @NotNull String name) {
                adLoaded = true;
                if (windowFocused && CMApp.getInstance().isOnForeground()) {
                    CMApp.post(finishRunnable);
                }
            }

            @Override
            public void onAdError(@NotNull AdParam adParam, int i, @NotNull String name) {
                adLoaded = true;
                if (windowFocused && CMApp.getInstance().isOnForeground()) {
                    CMApp.post(finishRunnable);
                }
            }

            @Override
            public void onAdClicked(@NotNull AdParam adParam, @NotNull String name) {

            }
        });
        // Slot 1 is the same slot that showFallbackSplash checks with AdManager.isAdEnabled(1).
        AdParam adParam = AdManager.createAdParam(1, getPageName());
        // Unset sizes fall back to a portrait frame: a width of 0 becomes 1080 and a height of 0
        // becomes 1920; positive values are kept.
        if (adParam.getSize().getWidth() <= 0) {
            adParam.getSize().setWidth(1080);
        }
        if (adParam.getSize().getHeight() <= 0) {
            adParam.getSize().setHeight(1920);
        }
        nativeAdLoader.showInContainer(adParam, (ViewGroup) adContainer.findViewById(R.id.splash_container));
        SplashBgManager.preloadSplash(); // 预加载启动背景图
    }

    /**
     * 是否展示缓存启动页，否则展示本地启动页
     */
    private void showCachedSplash() {
        // Three conditions send the launch to showFallbackSplash: no cached bean, an empty imgUrl,
        // or no bitmap decodable from the disk cache. getSplashBitmap runs before the null check
        // because it returns null for a null bean. When decoding fails it also starts a download
        // for the next launch.
        splashBean = SplashBgManager.getCachedSplashBean();
        Bitmap bitmap = SplashBgManager.getSplashBitmap(splashBean);
        if (splashBean == null) {
            showFallbackSplash();
            return;
        }

        if (StringUtils.isEmpty(splashBean.imgUrl)) {
            showFallbackSplash();
            return;
        }

        if (bitmap == null) {
            showFallbackSplash();
            return;
        }

        // The decoded bitmap only proves the image is cached; showSplash loads it again through
        // ImgLoader by URL.
        adContainer.setVisibility(View.GONE);
        showSplash(splashBean);
    }

    /**
     * 展示广告，或本地图启动页
     */
    private void showFallbackSplash() {
        // Stored in a field because onWindowFocusChanged also reads it to stretch splashTime to
        // SPLASH_INTERRUPT_DURATION_MS.
        hasInterruptAd = AdManager.isAdEnabled(1);
        if (hasInterruptAd) {
            showAd();
        } else {
            adContainer.setVisibility(View.GONE);
            showDefaultSplash(SplashBgManager.getDefaultSplashBitmap());
        }
    }

    /**
     * Plays the launch animation at once and reveals the image after 1000 ms. The countdown and
     * zoom start at the same moment. The channel icon stays hidden on this path.
     */
    private void showSplash(final SplashBean bean) {

        channelImage.setVisibility(View.INVISIBLE);

        animationView = findViewById(R.id.animation_view);

        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Taps are enabled only once the image is being shown, which initViews set up with
                // clickable false.
                splashImage.setClickable(true);

                ImgLoader.display(bean.imgUrl, splashImage, 0);

                splashImage.setTag(splashBean);

                startSplashImageZoom();

                countDownContainer.setVisibility(View.VISIBLE);

                startCountdown();
            }
        }, 1000);

        int phoneWidth = ViewUtils.getScreenSize()[0];
        LogUtils.log(TAG, "------------------ phoneWidth = " + phoneWidth);
        // The animation file is picked by screen width in pixels: a 720 px screen gets the 720
        // file, and a 1080 px screen gets the 1080 file.
        if (phoneWidth <= 720) {
            animationView.setAnimation("splash_anim_720.json");
        } else {
            animationView.setAnimation("splash_anim_1080.json");
        }
        animationView.playAnimation();

        SplashBgManager.preloadSplash(); // 预加载启动背景图
    }

    private void startSplashImageZoom() {
        // Grows the image from 1.0 to 1.06 of its size over 3000 ms, about as long as the
        // three-second countdown.
        AnimatorUtil.playScaleAnimation(splashImage, 1.0f, 1.06f, 3000).start();
    }

    private void showDefaultSplash(Bitmap bitmap) {
        // Set before the window first gains focus, so the bundled image stays 2000 ms unless an ad
        // path later overrides it.
        splashTime = SPLASH_AD_DURATION_MS;
        splashImage.setImageBitmap(bitmap);
        splashImage.setTag(splashBean);

        // The first default display stores the current time. On a later launch past that window,
        // the channel icon is shown if UmengEventCodes.getCode() returns a positive resource id,
        // and hidden otherwise.
        long time = SpUtils.getLong(SPLASH_TIME_KEY, 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            SpUtils.putLong(SPLASH_TIME_KEY, time);
        }
        //小于24小时，就不展示
        if (!TimeUtils.isWithin(time, (long) 24 * 60 * 60 * 1000)) {
            int iconRes = UmengEventCodes.getCode();
            if (iconRes > 0) {
                channelImage.setVisibility(View.VISIBLE);
                channelImage.setImageResource(iconRes);
                // On screens whose ratio is at most 1.5, the icon is animated 10 pixels downward.
                if (ViewUtils.getScreenRatio() <= 1.5) {
                    channelImage.animate().translationY(10);
                }
            } else {
                channelImage.setVisibility(View.INVISIBLE);
            }
        }

        SplashBgManager.preloadSplash(); // 预加载启动背景图
    }

    private void startCountdown() {
        Message message = countdownHandler.obtainMessage();
        message.what = MSG_COUNTDOWN;
        // The countdown always starts at 3 and is sent immediately, so the first number appears
        // with the image.
        message.arg1 = 3;
        countdownHandler.sendMessage(message);
    }

    /**
     * 当已登录用户进入开屏页时
     */
    private void initDebugTools() {
        if (LoginUtils.isLoggedIn()) {
            onDebugEnabled();
        }
    }

    /**
     * Focus drives the exit timer: gaining focus schedules finishRunnable and losing focus cancels
     * it. adLoaded short-circuits both the countdown and the deduction bookkeeping.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (!hasFocus) {
            CMApp.removeTask(finishRunnable);
            pauseCountdown();
        } else {
            // The ad already closed or failed, possibly while the window was unfocused, so nothing
            // is left to wait for.
            if (adLoaded) {
                CMApp.post(finishRunnable);
                return;
            }

            if (hasInterruptAd || showInterruptAd) {
                // This is reassigned on every focus gain while an ad path is active. Any time
                // pauseCountdown deducted is replaced by the full 5200 ms.
                splashTime = SPLASH_INTERRUPT_DURATION_MS;
            }

            // Recorded so pauseCountdown can deduct the elapsed focused time when focus is lost.
            focusStartTime = System.currentTimeMillis();
            LogUtils.log(TAG, "onWindowFocusChanged : " + hasFocus);
            CMApp.postDelayed(finishRunnable, splashTime);
        }
    }

    /**
     * 窗口失去焦点时，扣除已经过的时长
     */
    private void pauseCountdown() {
        // Zero means focus was never gained, so there is nothing to deduct. Example: with 4000 ms
        // left, focus gained at t and lost at t + 1500 leaves 2500 ms for the next focus gain.
        if (focusStartTime == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long consume = currentTime - focusStartTime;
        splashTime -= consume;
    }

    @Override
    public void finish() {
        // Cancels both the pending exit and the countdown chain, so neither fires after finishing
        // starts. Every exit path, including the navigation branches, passes through here.
        CMApp.removeTask(finishRunnable);
        countdownHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.splash_img:
                LogUtils.log(TAG, "onClick");
                handleSplashClick((SplashBean) v.getTag());
                break;
            // Skip opens home even on an ad-only launch, unlike finishRunnable.
            case R.id.tv_skip:
                ActivityNavigator.openHome(this);
                finish();
                break;
        }
    }

    private void handleSplashClick(SplashBean bean) {
        // This flag is set by SplashBgManager when an image download completes and cleared when a
        // fetch fails. Until it is true, taps are ignored.
        boolean loadResult = SpUtils.getBoolean("splash_bitmap_succeed", false);
        if (!loadResult) {
            return;
        }

        if (bean == null) {
            LogUtils.log(TAG, "splashBean null");
            return;
        }

        LogUtils.log(TAG, bean.linkType + "link Type");
        LogUtils.log(TAG, bean.link + "link");
        navigateByLinkType(bean);
    }

    private void navigateByLinkType(SplashBean bean) {
        // The click is reported before dispatch, so it is counted even for unknown types that only
        // show the update dialog.
        UmengStatistics.getInstance().launchPageClick(bean.getTitle(), bean.link);
        // A link type of "1" or "7" with jumpType 2 opens a browser and leaves the splash running.
        // Its timer still ends it, or resumes on refocus. Every other branch except the
        // unknown-type fallback finishes.
        if ("1".equals(bean.linkType) || "7".equals(bean.linkType)) {
            if (bean.jumpType == 2) {
                ActivityNavigator.openBrowser(this, bean.link);
            } else {
                ActivityNavigator.openTopicsLink(this, bean.link, getPageName(), true);
                finish();
            }
        } else if ("2".equals(bean.linkType)) {
            // Book type 2 opens through BookNavigator; any other book type goes through
            // ActivityNavigator with the back-home variant.
            if (bean.bookType == 2) {
                BookNavigator.INSTANCE.openBookDetail(this, bean.link, new BaseData(getPageName()), true);
            } else {
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                ActivityNavigator.openBookDetailsBackHome(this, bean.link, bean.getTitle(), getPageName());
            }
            finish();
        } else if ("8".equals(bean.linkType)) {
            ActivityNavigator.openRecDetail(this, bean.link, true, getPageName());
            finish();
        } else if ("4".equals(bean.linkType)) {
            UmengStatistics.getInstance().launchPageClick("会员页面", "会员页面");
            ActivityNavigator.openMonthCard(this, "启动页");
            finish();
        } else if (TextUtils.equals("6", bean.linkType)) {
            ActivityNavigator.openHomeMine(this);
            finish();
        } else if (TextUtils.equals("9", bean.linkType)) {
            ActivityNavigator.openSceneFusionSelfie(this);
            finish();
        } else if (TextUtils.equals("10", bean.linkType)) {
            ActivityNavigator.openCardCollectionBackHome(this, bean.link);
            finish();
        } else {
            // An unrecognised link type is treated as needing a newer app: the update dialog is
            // shown and the splash stays.
            UpgradeManager.getInstance().showUpdateDialog(this, ViewUtils.getString(R.string.need_update_for_dialog));
        }
    }

    @Override
    protected void initActivityConfig(ActivityConfig config) {
        super.initActivityConfig(config);
        // The splash screen runs full-screen.
        config.fullScreen = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared config when the splash is destroyed. A logged-in user's token is
        // refreshed with no callback.
        AppConfig2.getInstance().release();

        if (LoginUtils.isLoggedIn()) {
            LoginActions.refreshToken(null);
        }
    }

    private void onDebugEnabled() {
    }


    @Override
    public String getPageName() {
        // The page name appears in ad params, click statistics and navigation extras.
        return "启动页";
    }
}
