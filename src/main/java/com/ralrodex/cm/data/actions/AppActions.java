/*
 * Marks the installation as activated once. A call checks a stored boolean flag and, if it is
 * unset, schedules one activation request for 60 seconds later through CMApp.postDelayed. A
 * successful result writes the flag, so later calls to activateIfNeeded return at once. A failed
 * request, or one that never ran, leaves the flag false, so the next call schedules another
 * attempt.
 */
package com.ralrodex.cm.data.actions;

import com.ralrodex.cm.CMApp;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class AppActions {
    private static final String TAG = "AppActions";
    private static final String ACTIVATE_KEY = "is_activate";

    /**
     * 激活用户
     */
    public static void activateIfNeeded() {
        LogUtils.log(TAG, "check need activate");

        // 已有激活信息，不再激活
        if (SpUtils.getBoolean(ACTIVATE_KEY, false)) {
            return;
        }

        // 启动app后，60秒激活一次用户
        LogUtils.log(TAG, "wait to activate");
        // Each call that finds the flag unset posts its own delayed run, so two calls made within
        // the delay send two activation requests.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                activate();
            }
        }, 60 * 1000L);
    }

    private static void activate() {
        ClassParseRequestTask requestTask = new ClassParseRequestTask(BaseBean.class);
        requestTask.addTask(new RequestTask("/Spread/activate"));
        requestTask.start();
        requestTask.setResultListener(new TaskManager.ResultListener() {
            @Override
            public boolean onResult(TaskResult result) {
                if (result.isSuccess()) {
                    LogUtils.log(TAG, "activate ok");
                    SpUtils.putBoolean(ACTIVATE_KEY, true);
                }
                return false;
            }
        });
    }

}
