/*
 * Handles any exception that no thread caught. It logs a one-line summary, reports it to Umeng
 * statistics, waits DELAY_MS, then exits the app and kills its own process.
 */
package com.ralrodex.framework.crash;

import android.app.Activity;
import android.os.Process;

import com.ralrodex.cm.CMApp;
import com.ralrodex.framework.FkApplication;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.LogUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtExceptionHandlerImp";
    private static final int DELAY_MS = 1000;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A null throwable returns at once, which skips logging, reporting and the shutdown.
        if (null == throwable) return;

        Activity topActivity = BaseApplication.context.getTopActivity();
        String topActivityName;
        if (topActivity == null) {
            topActivityName = "";
        } else {
            topActivityName = topActivity.getClass().getSimpleName();
        }
        String threadName = thread.getName();
        // The summary is the class name, top activity and thread name, e.g.
        // "java.lang.NullPointerException MainActivity main"; the activity part is empty when no
        // activity is on top.
        String msg = "" + throwable.getClass().getName() + " " + topActivityName + " "
                + threadName;
        LogUtils.error(TAG, msg);
        //友盟统计
        UmengStatistics.getInstance().exception(topActivityName,threadName, msg);

        LogUtils.debug(TAG, throwable.getLocalizedMessage(), throwable);

        AppUtils.sleep(DELAY_MS);
        CMApp.getInstance().exit();
        UmengStatistics.onKillProcess(FkApplication.getInstance());
        Process.killProcess(Process.myPid());
    }
}
