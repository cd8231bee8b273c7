/*
 * Sets up the application at start. Every process initializes shared preferences, installs
 * CrashHandler as the default uncaught-exception handler and initializes NotificationStyler. Only
 * the process named after the package also initializes logging and listens for system-dialog-close
 * broadcasts. Static helpers post or remove Runnables on the handler inherited from
 * BaseApplication, and two checks report the build type and the domain in use.
 */
package com.ralrodex.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;

import com.ralrodex.cm.AcgnReceiver;
import com.ralrodex.cm.NotificationStyler;
import com.ralrodex.framework.crash.CrashHandler;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.data.loader.DomainConfig;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;

public class FkApplication extends BaseApplication {

    private final String tag = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // From API 24 on, this installs a VM policy with no checks enabled and replaces any
        // existing one, so no VM-level StrictMode detection stays active.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        rxJavaInit();
    }

    protected void rxJavaInit() {
        SpUtils.init(this);
        //异常统计
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        NotificationStyler.getInstance().init();

        // Only the main process sets up logging and registers the receiver; any other process of
        // the app stops after the three steps above.
        if (isMainProcess()) {
            LogUtils.debug(tag, "initApp MainProcess app:" + this);
            initMainProcess();
        } else {
            LogUtils.debug(tag, "initApp not MainProcess  app:" + this);
        }
    }

    protected void initMainProcess() {
        LogUtils.init();
        registerCloseDialogReceiver();
    }

    /**
     * Finds the current process by matching its pid among the running app processes; if none
     * matches, the name stays empty and the result is false.
     */
    private boolean isMainProcess() {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        return getPackageName().equals(processName);
    }

    public boolean isDebug() {
        // This is a case-sensitive suffix test: build type "debug" gives true, and "release" gives
        // false.
        return AppConfig2.getInstance().getBuildType().endsWith("debug");
    }

    /**
     * True while the API domain in use is the release build's default.
     */
    public boolean isReleaseDomain() {
        return DomainConfig.getDomain(0).equals(DomainConfig.getDomain(0, true));
    }

    private void registerCloseDialogReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(new AcgnReceiver(), intentFilter);
    }

    public static FkApplication getInstance() {
        return (FkApplication) BaseApplication.context;
    }

    /**
     * 删除Runnable对象
     */
    public static void removeTask(Runnable r) {
        // A null Runnable is ignored rather than passed to the handler.
        if (r == null) {
            return;
        }
        handler.removeCallbacks(r);
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    @Override
    public void onLowMemory() {
        LogUtils.warn(tag, "onLowMemory  app:" + this);
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.warn(tag, "onTrimMemory  app:" + this);
        super.onTrimMemory(level);
    }
}
