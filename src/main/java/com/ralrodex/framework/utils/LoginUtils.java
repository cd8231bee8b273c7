/*
 * Holds the logged-in account (user id, token, official flag) in static fields backed by
 * preferences, and runs the app-wide switch when the account changes. saveLogin and logout write
 * both memory and preferences, then reset or reload a fixed set of per-user managers covering pay
 * state, cache, push, bookrack, auto-buy, read card, praise, subscriptions and ads. The official
 * flag is only loaded by loadLoginState or setOfficial, while getToken and getUserId also reload
 * from preferences when their cached value is empty. encryptWithDeviceId encrypts a string with
 * AES material derived from the device id.
 */
package com.ralrodex.framework.utils;

import android.text.TextUtils;

import com.ralrodex.cm.business.page.user.CardResumeManager;
import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.ralrodex.cm.business.page.reader.ReadChapterEndAdManager;
import com.ralrodex.cm.business.chapterbuy.AutoBuyRecordStore;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.data.PraiseManager;
import com.ralrodex.cm.data.SubscriptionRepository;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.ui.bookrack.BookrackUpdateManager;
import com.ralrodex.cm.ui.mine.UserInfoManager;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.AesUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.ad.AdSessionManager;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager;

/**
 * 登录工具
 */
public class LoginUtils {

    private static final String TAG = "AccountUtils";

    /**
     * Preference keys; the token and id go through the WithBack variants of SpUtils, while the
     * official flag uses the plain calls.
     */
    private static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_IS_OFFICAL = "key_user_is_offical";

    // in-memory value cache
    private static String token;
    private static String userId;
    private static boolean isOfficial;
    // check time interval, try to read preference every 300ms
    private static ClickFilter tokenCheckFilter = new ClickFilter(300);
    private static ClickFilter userIdCheckFilter = new ClickFilter(300);

    public static void loadLoginState() {
        // isOfficial has no lazy reload, so it reads false until this method or setOfficial runs.
        isOfficial = SpUtils.getBoolean(KEY_USER_IS_OFFICAL, false);
        token = SpUtils.getStringWithBack(KEY_USER_TOKEN);
        userId = SpUtils.getStringWithBack(KEY_USER_ID);
    }

    public static void setOfficial(boolean isOfficial) {
        LoginUtils.isOfficial = isOfficial;
        SpUtils.putBoolean(KEY_USER_IS_OFFICAL, isOfficial);
    }

    public static void saveLogin(String userId, String token) {
        String lastUserId = "";
        // Captured before the fields change, so the comparison below sees the previous account;
        // when logged out it stays "".
        if (isLoggedIn()) {
            lastUserId = getUserId();
        }

        // Memory is updated before the preference writes, so this session uses the new account
        // whatever the writes return.
        LoginUtils.token = token;
        LoginUtils.userId = userId;

        boolean isTokenSaved = SpUtils.putStringWithBack(KEY_USER_TOKEN, token);
        boolean isIdSaved = SpUtils.putStringWithBack(KEY_USER_ID, userId);
        // 保存到sp失败了，接下来的行为可能就不对了
        if (!isTokenSaved || !isIdSaved) {

            String errorMessage = "saveLogin() isTokenSaved:" + isTokenSaved
                    + " isIdSaved:" + isIdSaved;
            LogUtils.e(TAG, errorMessage);

            Exception e = new RuntimeException(errorMessage);
            UmengStatistics.reportException(e);
            UmengStatistics.getInstance().auto_bg_launch("saveLogin", errorMessage);
        }

        // 登陆用户没有发生变化，不执行之后的流程
        if (TextUtils.equals(userId, lastUserId)) {
            return;
        }

        FirstPayStateMgr.INSTANCE.loadConfig();
        // Statistics receive an MD5 hash of the id, while the push alias receives the raw id.
        UmengStatistics.setUserId(HashUtils.md5(userId));
        CacheManager.getInstance().clearCache(1);
        PushCenter.getInstance().setAlias(userId);
        // 更新书籍动态
        BookrackUpdateManager.getInstance().refresh();
        // 加载自动购买数据
        AutoBuyRecordStore.load();
        // 重置畅读卡
        ReadCardBusiness.getInstance().init();
        // 清点赞
        PraiseManager.getInstance().switchUser(userId);
        // 切换订阅
        SubscriptionRepository.INSTANCE.switchUser(userId);
        //清空自动书籍扣费卡券
        CardResumeManager.instance.reset();
        // 切换当前每日精选专区订阅数据
        TodaySubscriptionMgr.INSTANCE.initData();
        // 首次登录时记录登录时间，然后检查经验卡
        if (ExpCardManager.getInstance().getFirstLoginTime() <= 0) {
            // Recorded before checkAndRequestExpCard so that the check sees a first-login time
            // even on the very first login.
            ExpCardManager.getInstance().recordFirstLoginTime();
        }

        ExpCardManager.getInstance().checkAndRequestExpCard();

        AdManager.release();

        // 广告
        ReadChapterEndAdManager.INSTANCE.loadChapters();
        WanKaAdManager.reset();
        AdSessionManager.INSTANCE.reset();
    }

    public static boolean isLoggedIn() {
        // Both values must be non-empty, and each getter may reload from preferences first.
        return !StringUtils.isEmpty(getToken())
                && !StringUtils.isEmpty(getUserId());
    }

    /**
     * 常用获取token值的方法
     * @return 空值或者可用的token值
     */
    public static String getToken() {
        // Reloads only when the cached token is empty and tokenCheckFilter.check() returns false,
        // so the 300 ms filter gates how often an empty token causes a preference read. A
        // non-empty cached token is returned without reading preferences.
        if (StringUtils.isEmpty((CharSequence) token) && !tokenCheckFilter.check()) {
            token = SpUtils.getStringWithBack(KEY_USER_TOKEN);
        }
        return token;
    }

    /**
     * 常用获取userId的方法
     * @return 空值或者可用的userId
     */
    public static String getUserId(){
        // Same lazy reload as getToken, with its own filter.
        if (StringUtils.isEmpty(userId) && !userIdCheckFilter.check()){
            userId = SpUtils.getStringWithBack(KEY_USER_ID);
        }
        return userId;
    }

    public static boolean isOfficial() {
        return isOfficial;
    }

    /**
     * Whether the user's clipped and uploaded images are written as PNG: official accounts keep
     * them lossless, everyone else sends JPEG.
     */
    public static boolean isPngFormat() {
        return isOfficial;
    }

    // 所有的退出登录的入口都应该走这个方法
    public static void logout() {
        // Logging out while already logged out does nothing, so the resets below run only when an
        // account was present.
        if (!isLoggedIn()) {
            return;
        }

        // Set to "" rather than null, so the getters see empty values and may try the preferences,
        // which are removed just below.
        userId = "";
        token = "";
        isOfficial = false;
        UserInfoManager.saveUserSex("");

        SpUtils.removeWithBack(KEY_USER_ID);
        SpUtils.removeWithBack(KEY_USER_TOKEN);
        SpUtils.remove(KEY_USER_IS_OFFICAL);

        // Mirrors saveLogin's resets, but uses clearing calls (clearUser, clear, clearUpdateCount,
        // clearUserInfo) instead of switching to a new user.
        FirstPayStateMgr.INSTANCE.loadConfig();
        UmengStatistics.clearUser();
        CacheManager.getInstance().clearCache(1);
        PushCenter.getInstance().refreshTags();
        BookrackUpdateManager.getInstance().clearUpdateCount(true);
        AutoBuyRecordStore.load();
        UserInfoManager.clearUserInfo();
        ReadCardBusiness.getInstance().reset();
        PraiseManager.getInstance().clearUser();
        SubscriptionRepository.INSTANCE.clear();
        CardResumeManager.instance.reset();
        TodaySubscriptionMgr.INSTANCE.initData();

        AdManager.release();

        // 广告
        ReadChapterEndAdManager.INSTANCE.loadChapters();
        WanKaAdManager.clear();
        AdSessionManager.INSTANCE.reset();
    }

    public static String encryptWithDeviceId(String source) {
        String deviceId = AppConfig2.getInstance().getDeviceId();

        // The key and IV depend only on the device id, so every call on one device uses the same
        // pair.
        String md5 = HashUtils.md5(deviceId);

        // md5的前16位作为key，后16位作为iv
        String key = md5.substring(0, 16);
        String iv = md5.substring(16);
        // Stays null if AesUtils.encrypt throws, so callers must handle a null result.
        String encode = null;
        try {
            encode = AesUtils.encrypt(key, iv, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }
}
