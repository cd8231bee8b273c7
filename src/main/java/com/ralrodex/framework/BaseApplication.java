/*
 * Application base class that sets up process-wide services and offers static helpers for the rest
 * of the app. Startup relaxes the StrictMode VM policy on API 24 and above, records the singleton,
 * initializes Environment and installs CrashHandler for uncaught exceptions. Only in the main
 * process does it also initialize logging and register a receiver for the close-system-dialogs
 * broadcast. The static helpers post work to a main-thread Handler or to a lazily started
 * background HandlerThread, and they track the top activity and the foreground state. They depend
 * on the instance stored during onCreate, so they are usable only after it has run.
 */
package com.ralrodex.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.ralrodex.cm.AcgnReceiver;
import com.ralrodex.framework.crash.CrashHandler;
import com.ralrodex.framework.utils.TaskRunner;
import com.ralrodex.utils.AppInfo;
import com.ralrodex.utils.Environment;
import com.teltaza.base.utils.LogUtils;

public class BaseApplication extends MultiDexApplication {
    private final String logTag = getClass().getSimpleName();
    private static BaseApplication instance = null;
    /**
     * Created by initDaemonThread on first use and cleared by release(); volatile so a handler
     * published by one thread is seen by getDaemonHandler on another.
     */
    private static volatile Handler daemonHandler;// 处理后台任务，持续存在
    private static HandlerThread daemonThread;
    /**
     * Built with no explicit Looper, so it binds to the thread that constructs the Application.
     * Runnables passed to post() run directly as message callbacks and never reach handleMessage;
     * only messages whose obj is a Runnable are handed to TaskRunner here.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.obj instanceof Runnable) {
                TaskRunner.run((Runnable) msg.obj);
            }
        }
    };
    private boolean foreground = false;
    private Activity topActivity; // Memory Leaks

    @Override
    public void onCreate() {
        super.onCreate();
        // Installs a VM policy built with no checks, replacing whatever VM-wide StrictMode
        // detections were active before.
        if(Build.VERSION.SDK_INT>=24){
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        initApp();
    }

    /**
     * The instance is stored first so that getInstance() and the static post helpers work for the
     * rest of startup.
     */
    protected void initApp() {
        setInstance(this);
        Environment.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // 判断是否为主进程
        if (isMainProcess()) {
            LogUtils.info(logTag, "initApp MainProcess app:" + instance);
            initMainProcess();
        } else {
            LogUtils.info(logTag, "initApp not MainProcess  app:" + instance);
        }
    }

    protected void initMainProcess() {
        LogUtils.init();
        registerCloseDialogReceiver();
    }

    /**
     * Looks up this pid among running processes; the main process is named after the package, so
     * any other process, or a pid not found (name left empty), returns false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processAppName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                processAppName = processInfo.processName;
                break;
            }
        }
        if (getPackageName().equals(processAppName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The base class returns false; subclasses can override it.
     */
    public boolean isCheckEnabled() {
        return false;
    }

    private static void setInstance(BaseApplication instance) {
        BaseApplication.instance = instance;
    }

    @Override
    public void onLowMemory() {
        LogUtils.error(logTag, "onLowMemory  app:" + instance);
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.error(logTag, "onTrimMemory  app:" + instance);
        super.onTrimMemory(level);
    }

    /**
     * 是否调试版
     */
    public boolean isDebugVersion() {
        String mode = AppInfo.getInstance().getBuildMode();
        // True for any build mode ending in "debug", false for one such as "release".
        return mode.endsWith("debug");
    }

    /**
     * 注册关闭对话框的广播
     */
    private void registerCloseDialogReceiver() {
        AcgnReceiver acgnReceiver = new AcgnReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(acgnReceiver, intentFilter);
    }

    /**
     * Starts the background thread on first call, so callers always get a handler unless release()
     * clears it concurrently.
     */
    public static Handler getDaemonHandler() {
        initDaemonThread();
        return daemonHandler;
    }

    /**
     * Synchronized so concurrent first calls start only one HandlerThread.
     */
    private static synchronized void initDaemonThread() {
        if (daemonHandler == null) {
            daemonThread = new HandlerThread("DaemonThread");
            daemonThread.start();
            daemonHandler = new Handler(daemonThread.getLooper());
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static void removeMainTask(Runnable runnable){
        if(runnable!=null) {
            // Drops pending posts of this runnable from the main queue.
            instance.mainHandler.removeCallbacks(runnable);
        }
    }

    public static void postMainTask(Runnable runnable) {
        instance.mainHandler.post(runnable);
    }

    public static void postMainTaskDelayed(Runnable runnable, long delay) {
        // Skips silently when there is no runnable or the Application has not been created yet.
        if (runnable != null && instance != null) {
            instance.mainHandler.postDelayed(runnable, delay);
        }
    }

    public void setTopActivity(Activity activity) {
        if (activity != topActivity) {
            LogUtils.info(logTag, "@@@TOP_ACTIVITY : " + activity);
        }
        topActivity = activity;
    }

    /**
     * onForegroundChanged fires only on a real change, so repeated calls with the same state are
     * ignored.
     */
    public void setForeground(boolean status) {
        if (foreground != status) {
            foreground = status;
            onForegroundChanged(status);
        }
    }

    protected void onForegroundChanged(boolean foreground) {
    }

    public boolean isForeground() {
        return foreground;
    }

    public static Activity getTopActivity() {
        return instance == null ? null : instance.topActivity;
    }

    /**
     * Quits the background looper and clears the handler, so a later getDaemonHandler() starts a
     * fresh thread.
     */
    public void release() {
        setForeground(false);
        if (daemonHandler != null) {
            daemonThread.quit();
            daemonHandler = null;
        }
        topActivity = null;
    }

    public String getApplicationName() {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        packageManager = getApplicationContext().getPackageManager();
        applicationInfo = getApplicationInfo();
        // loadLabel returns a CharSequence; the cast assumes the label is a String.
        String applicationName = (String) applicationInfo.loadLabel(packageManager);
        LogUtils.info(logTag, "getApplicationName: " + applicationName);
        return applicationName;
    }

}
