/*
 * Keeps server-provided settings and a server-aligned clock in static state shared by the whole
 * app. refreshConfig fires four independent background requests and each response updates one
 * piece of that state, in whatever order the responses arrive. The getters read whatever has
 * arrived so far and fall back to defaults until then. getServerTimeSeconds also starts a refresh
 * when no server time has been received yet, so the first call works without refreshConfig having
 * been called.
 */
package com.teltaza.ebk.provider.api;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.api.bean.comic.ServerConfig;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

public class ServerConfigManager {
    /**
     * Limits refreshConfig to one run per 2000 interval of the filter, so repeated calls from
     * getServerTimeSeconds do not flood the server.
     */
    private static ClickFilter requestThrottle = new ClickFilter(2000);
    private static ServerTime serverTime;
    /**
     * Created up front with default field values, so the boolean getters have an answer before any
     * response arrives.
     */
    private static ServerConfig serverConfig = new ServerConfig();

    @SuppressLint("CheckResult")
    public static void refreshConfig() {
        if (requestThrottle.isFiltered()) {
            return;
        }

        ApiServices.getConfigApi()
                .getTime()
                .loadOnBackground()
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new Consumer<ServerConfig>() {
                    @Override
                    public void accept(ServerConfig config) throws Exception {
                        // Replaces the whole ServerTime object, re-anchoring the clock to this
                        // response and the local elapsed time at the moment it is handled.
                        serverTime = new ServerTime(config.serviceTime);
                    }
                });

        ApiServices.getConfigApi()
                .isOpenMPhoto()
                .loadOnBackground()
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new Consumer<ServerConfig>() {
                    @Override
                    public void accept(ServerConfig config) throws Exception {
                        serverConfig.state = config.state;
                    }
                });

        ApiServices.getConfigApi()
                .appCheck()
                .loadOnBackground()
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new BiConsumer<String, Throwable>() {
                    @Override
                    public void accept(String checkVersion, Throwable throwable) throws Exception {
                        String versionName = AppConfig2.getInstance().getVersionName();
                        // Matching is by prefix: with version name "3.2.1", a check value of "3.2"
                        // or "3.2.1" sets versionChecking true, while "3.3" or an empty value
                        // turns it off and blocks ads.
                        if (TextUtils.isEmpty(checkVersion) || !versionName.startsWith(checkVersion)) {
                            serverConfig.versionChecking = false;
                            AdManager.reset();
                            // After the ad state is reset, the new interceptor is installed so
                            // later ad requests go through it.
                            AdManager.setInterceptor(new NotShowAdInterceptorImpl());
                        } else {
                            serverConfig.versionChecking = true;
                        }
                    }
                });

        ApiServices.getConfigApi()
                .valueOf$PrivacyPolicy()
                .loadOnBackground()
                .subscribeOn(RxSchedulers.computation())
                .subscribe(new BiConsumer<ParamMap, Throwable>() {

                    @Override
                    public void accept(ParamMap result, Throwable throwable) throws Exception {
                        // A failed request delivers a null result, which leaves the previous
                        // privacy policy setting untouched.
                        if (result == null) {
                            return;
                        }
                        int value = result.getInt("value");
                        // Only a value of exactly 1 turns the privacy policy on; any other number
                        // turns it off.
                        serverConfig.showPrivacyPolicy = value == 1;
                    }
                });
    }

    public static long getServerTimeSeconds() {
        if (serverTime == null) {
            refreshConfig();
            // Until the first server time arrives, the device clock in seconds stands in, so
            // callers always get a usable value.
            return System.currentTimeMillis() / 1000;
        }

        return serverTime.getServerTime2();
    }

    public static boolean isServiceOpen() {
        return serverConfig.state;
    }

    public static boolean isVersionChecking() {
        return serverConfig.versionChecking;
    }

    public static boolean shouldShowPrivacyPolicy() {
        return serverConfig.showPrivacyPolicy;
    }

    private static class ServerTime {
        /**
         * The server time in seconds as received, used as the anchor for all later readings.
         */
        private long baseServerTime;
        /**
         * Elapsed realtime in seconds at the moment the anchor was taken; elapsedRealtime is
         * monotonic, so later user changes to the wall clock do not shift the result.
         */
        private long localElapsedAtSync;
        /**
         * Set only in debug builds, where it records the server-minus-device offset at sync time
         * for logging.
         */
        private long serverDiff;

        public static String TAG = "ServerTime";

        ServerTime(long serverTime) {
            this.baseServerTime = serverTime;
            this.localElapsedAtSync = SystemClock.elapsedRealtime() / 1000;

            if (LogUtils.DEBUG) {
                this.serverDiff = baseServerTime - System.currentTimeMillis() / 1000;
                LogUtils.print(TAG, "ServerTime() mDiff:" + serverDiff);
            }
        }

        long getServerTime2() {
            // Adds the seconds elapsed since sync to the server anchor: with a server time of 1000
            // received when elapsed time was 50 s, a call at 80 s returns 1030.
            long serverTime = baseServerTime + SystemClock.elapsedRealtime() / 1000 - localElapsedAtSync;

            if (LogUtils.DEBUG) {
                // In debug builds the current offset is logged next to the offset at sync, showing
                // how far the device clock has drifted from the server.
                long curTime = System.currentTimeMillis() / 1000;
                long curDiff = serverTime - curTime;

                LogUtils.print(TAG, "getServerTime() mDiff:" + serverDiff + " curDiff:" + curDiff);
            }

            return serverTime;
        }
    }
}
