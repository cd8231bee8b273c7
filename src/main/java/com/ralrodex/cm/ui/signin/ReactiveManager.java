/*
 * Singleton that asks the API for today's reactive data, keyed by the current day, and stores in
 * preferences whether that data reported a true state. When the state is true and the data is not
 * empty, it opens ReactiveActivity with the data on the activity passed to requestReactive. That
 * activity is held only until the request's callback runs. A per-user timestamp limits the dialog
 * to once per calendar day, or once per minute in debug builds. It also starts the award fetch and
 * a device sign-in request whose result is dropped.
 */
package com.ralrodex.cm.ui.signin;

import android.app.Activity;
import android.content.Intent;

import com.ralrodex.cm.R;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.app.Injector;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.bean.comic.ReactiveBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ReactiveManager {
    /**
     * volatile so that getInstance's double-checked locking never hands another thread a partly
     * built instance.
     */
    private static volatile ReactiveManager instance;

    public static final String REACTIVE = "reactive";

    private static final String TAG = "ReactiveManager";

    private static final String KEY_DIALOG_CHECK_TIME = "reactive_dialog_check_time";
    private static final String KEY_RECEIVE_REACTIVE = "is_receive_reactive";

    /**
     * Set by requestReactive and cleared by both of its callbacks. A second call made before the
     * first one answers replaces it, and whichever callback runs first clears it for both calls.
     */
    private Activity activity;

    private ReactiveManager() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each building one.
     */
    public static ReactiveManager getInstance() {
        if (instance == null) {
            synchronized (ReactiveManager.class) {
                if (instance == null) {
                    instance = new ReactiveManager();
                }
            }
        }
        return instance;
    }

    public void requestReactive(Activity activity) {
        this.activity = activity;
        Api.build().Activity_reactive(TimeUtils.toDayKey(System.currentTimeMillis()))
                .start(new AbsTaskListener() {
                    @Override
                    public void onTaskSucceed(ApiType type, Object data, Object object) {
                        showReactiveDialog((ReactiveBean) data);
                        // Cleared only after showReactiveDialog, because that method reads this
                        // field to start the screen.
                        ReactiveManager.this.activity = null;
                    }

                    @Override
                    public boolean onTaskFailed(ApiType type, int errorCode, String errorMsg, Object object) {
                        ReactiveManager.this.activity = null;
                        return true;
                    }
                });
    }

    /**
     * The received flag is written before the empty and activity checks. Preferences therefore
     * follow the server state even when no screen opens, and a null bean counts as false.
     */
    private void showReactiveDialog(ReactiveBean reactiveBean) {
        if (reactiveBean == null) {
            markReceiveReactive(false);
            return;
        }

        markReceiveReactive(reactiveBean.state);

        if (!reactiveBean.state) {
            return;
        }

        if(reactiveBean.isEmpty()){
            return;
        }

        if(activity == null || activity.isFinishing()){
            return;
        }

        // The statistics event is logged only on this path, where the screen really opens.
        UmengStatistics.getInstance().reactiveBoxShow();

        Intent intent = new Intent(activity, ReactiveActivity.class);
        intent.putExtra("to_reactive_data", reactiveBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    public void getReactiveAward(AbsTaskListener listener) {
        Api.build().Activity_getReactiveAward().start(listener);
    }

    public void signIn() {
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        task.addTask(new RequestTask("/Api/Device/sign"));
        task.setResultListener(new TaskManager.ResultListener() {
            @Override
            public boolean onResult(TaskResult taskResult) {
                // Returning true here ignores the sign-in result entirely.
                return true;
            }
        });
        task.start();
    }

    public boolean shouldShowReactiveDialog(){
        // The key is prefixed with the user id, so each account keeps its own timestamp. The
        // default of 0 means a first check shows the dialog.
        long lastTimeMillis = SpUtils.getLong(LoginUtils.getUserId() + KEY_DIALOG_CHECK_TIME, 0);
        if (Injector.getInstance().isDebug()) {
            //一分钟内弹过就不弹
            return (System.currentTimeMillis() - lastTimeMillis) >= (60 * 1000);
        } else {
            return TimeUtils.isNotToday(lastTimeMillis);
        }
    }

    public void saveDialogCheckTime(){
        SpUtils.putLong(LoginUtils.getUserId()
                + KEY_DIALOG_CHECK_TIME, System.currentTimeMillis());
    }

    /**
     * 判断是否领取过逃跑福袋
     */
    public boolean isReceiveReactive() {
        // Unlike the dialog timestamp, this key has no user prefix, so every account on the device
        // shares it.
        return SpUtils.getBoolean(KEY_RECEIVE_REACTIVE, false);
    }

    /**
     * 标记领取过逃跑福袋
     */
    public void setReceiveReactive() {
        LogUtils.d(TAG, "setReceiveReactive");
        SpUtils.putBoolean(KEY_RECEIVE_REACTIVE, true);
    }

    public void clearReceiveReactive() {
        SpUtils.putBoolean(KEY_RECEIVE_REACTIVE, false);
    }

    public void markReceiveReactive(boolean isReceive){
        SpUtils.putBoolean(KEY_RECEIVE_REACTIVE, isReceive);
    }
}
