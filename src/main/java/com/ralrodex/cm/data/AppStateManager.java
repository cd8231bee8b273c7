/*
 * Decides whether the device counts as new by comparing the current time with a stored first-start
 * time and last-use time. The same static state also holds the recommendation page variant.
 * onAppIn loads both timestamps from SharedPreferences into static fields, and onAppOut stamps the
 * last-use time. getNewDeviceState evaluates isRegardAsNewDevice once and caches "3" (new) or "1"
 * for the rest of the process, so onAppIn must run first or both times are still zero. The
 * recommend variant is "1" for the female page and "2" for the male page; it is cached in a static
 * field and persisted under KEY_RECOMMEND_SEX.
 */
package com.ralrodex.cm.data;

import android.text.TextUtils;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;

/**
 * app 进入后台,从后台进入,新用户这些判定
 */
public class AppStateManager {
    private static final String TAG = "AppState";

    private static final String RECOMMEND_SEX_KEY = "KEY_RECOMMEND_SEX";

    /**
     * Epoch milliseconds; 0 means nothing stored yet.
     */
    private static long startUseTime;
    private static long lastUseTime;

    /**
     * An empty string means storage has not yet been read, or holds no choice.
     */
    private static String recommendSex = "";

    /** 是否是新设备,1 或 3 */
    private static String newDeviceState = "";


    public static void onAppIn() {
        LogUtils.debug(TAG, "appIn");
        startUseTime = SpUtils.getLong("USER_START_USE_TIME", 0);
        lastUseTime = SpUtils.getLong("USER_LAST_USE_TIME", 0);
        // True only on a first launch, when neither time was ever stored. On later launches the
        // method just loads the stored values.
        if (lastUseTime <= 0 && startUseTime <= 0) {
            LogUtils.debug(TAG, "appIn init");
            updateStartUseTime();     //记录启动时间
            // hasConfigInfo is true when all four contact fields are still empty, as on a fresh
            // install. In that case lastUseTime is set at once, so isRegardAsNewDevice no longer
            // takes its early false branch.
            if (hasConfigInfo()) {
                updateLastUseTime();
            }
            return;
        }
    }

    /**
     * Returns exactly the value of AboutUsConfig.isConfigComplete.
     */
    private static boolean hasConfigInfo() {
        if (!AboutUsConfig.isConfigComplete()) {
            return false;
        }
        return true;
    }

    /**
     * Apart from the first launch and the four-week reset, this is the only place that stamps
     * lastUseTime.
     */
    public static void onAppOut() {
        LogUtils.debug(TAG, "appOut");
        updateLastUseTime();
    }

    // 记录当前启动时间
    private static void updateStartUseTime() {
        startUseTime = System.currentTimeMillis();
        SpUtils.putLong("USER_START_USE_TIME", startUseTime);
        LogUtils.debug(TAG, "updateStartUseTime : " + startUseTime);
    }

    // 记录最后使用应用的时间
    private static void updateLastUseTime() {
        lastUseTime = System.currentTimeMillis();
        SpUtils.putLong("USER_LAST_USE_TIME", lastUseTime);
        LogUtils.debug(TAG, "updateLastUseTime : " + lastUseTime);
    }

    /** 判断是否是新设备 */
    private static boolean isRegardAsNewDevice() {
        // A zero last-use time means neither onAppOut nor first-launch setup ever stored one, so
        // the device is not treated as new.
        if (lastUseTime == 0) { //从没关闭过app
            LogUtils.debug(TAG, "isRegardAsNewDevice : 1");
            return false;
        }

        // 调试模式: 距上次使用1分钟内且首次启动2分钟内视为新设备, 超过5分钟未使用则重置时间并视为新设备
        // 正式模式: 距上次使用12小时内且首次启动24小时内视为新设备, 超过4周未使用则重置时间并视为新设备

        int newInnerTime = 1 * 60 * 60 * 12 * 1000;
        // 24 h is 86,400,000 ms, which fits in an int.
        int freshMills = 24 * 60 * 60 * 1000;
        // Four weeks is 2,419,200,000 ms, above the int maximum of 2,147,483,647, so the 4L forces
        // long arithmetic.
        long userElapseTime = 4L * 7 * 24 * 60 * 60 * 1000; //4 周
        if (Injector.getHost().isDebug()) {
            newInnerTime = 1 * 60 * 1000;
            freshMills = 2 * 60 * 1000;
            userElapseTime = 5 * 60 * 1000;
        }

        long now = System.currentTimeMillis();
        // Example in release mode: started 10 h ago and last used 2 h ago gives 2 h < 12 h and 10
        // h < 24 h, so the result is true. Had it started 30 h ago, this check would fail.
        if ((now - lastUseTime < newInnerTime) && (now - startUseTime < freshMills)) {
            LogUtils.debug(TAG, "isRegardAsNewDevice : 2");
            return true;
        }

        // When the last use is more than four weeks old, both times are restamped to now and
        // persisted. Later checks then see a fresh start time again.
        if ((now - lastUseTime) > userElapseTime) {
            LogUtils.debug(TAG, "isRegardAsNewDevice  reset3");
            updateLastUseTime();
            updateStartUseTime();
            return true;
        }

        LogUtils.debug(TAG, "isRegardAsNewDevice : 4");
        return false;
    }


    /** 获取推荐页版本,1 女版本 2 男版本 */
    public static String getRecommendSex() {
        // The value is read from storage lazily. If the stored value is empty it stays empty and
        // storage is read again on the next call.
        if (StringUtils.isEmpty(recommendSex)) {
            recommendSex = SpUtils.getStringWithDefault(RECOMMEND_SEX_KEY, "");
            LogUtils.debug(TAG, "getRecommendSex sRecommendSex = " + recommendSex);
        }
        return recommendSex;
    }

    /** 在男版和女版推荐页之间切换 */
    public static void resetRecommendSex() {
        // Toggles the variant: "2" becomes "1", and anything else, including empty, becomes "2".
        if (AppStateManager.isMaleRecommend()) {
            recommendSex = "1";
        } else {
            recommendSex = "2";
        }
        SpUtils.putString(RECOMMEND_SEX_KEY, recommendSex);
    }

    public static boolean isMaleRecommend() {
        return TextUtils.equals(getRecommendSex(), "2");
    }

    public static String getRecommendSexLabel() {
        return isMaleRecommend() ? "男版" : "女版";
    }

    /** 获取新设备标识,1 或 3 */
    public static String getNewDeviceState() {
        // Computed once per process. Later timestamp changes do not alter the answer until
        // restart, and the reset inside isRegardAsNewDevice runs at most once per process.
        if (StringUtils.isEmpty(newDeviceState)) {
            newDeviceState = isRegardAsNewDevice() ? "3" : "1";
        }
        return newDeviceState;
    }

    /** 判断是否是新设备 */
    public static boolean isNewUser() {
        return TextUtils.equals(getNewDeviceState(), "3");
    }



    /** 手动切换男版或者女版本 */
    public static void setRecommendSex(boolean isMale) {
        // Unlike resetRecommendSex, this sets the variant directly and also persists it.
        if (isMale) {
            recommendSex = "2";
        } else {
            recommendSex = "1";
        }
        SpUtils.putString(RECOMMEND_SEX_KEY, recommendSex);
    }

    /** 获取推荐页面标题名 */
    public static String getRecommendTitle() {
        // Calling this triggers the one-time new-device evaluation if it has not happened yet.
        return isNewUser() ? "新用户推荐" : "推荐页";
    }
}
