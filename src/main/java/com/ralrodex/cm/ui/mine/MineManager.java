/*
 * Tracks a "give a score" task in shared preferences: a done flag and the time of the last score
 * click, both keyed per user id and app version. checkAndRequestScore reports the task to the
 * server only when isClickScore is set, the task is not done yet and at least five seconds have
 * passed since recordClickTime. On success it marks the task done and posts a RefreshEvent. The
 * other public static fields are plain shared counters and limits; scoreLimitCount is read by
 * PrivateFeedbackHolder.
 */
package com.ralrodex.cm.ui.mine;

import com.ralrodex.cm.event.RefreshEvent;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;

public class MineManager {

    public static int scoreCount;

    public static int taskTimes;
    public static final String msgNumKey = "my_msg_num";//我的未读消息数
    public static int taskLimit;
    public static int scoreLimitCount;

    public static boolean scoreTaskEnabled = true;

    public static boolean isClickScore = false; // 是否有点击评分的行为
    public static int taskStep;

    private static final String TAG = "MineManager";

    //是否完成评分的任务，按当前用户
    private static String currentScoreTaskKey() {
        // Joining user id, version name and a suffix gives each user, and each app version, its
        // own flag, so a new version starts with the task not done.
        return LoginUtils.getUserId() + AppUtils.getVersionName() + "give_score_task";
    }

    private static String currentClickTimeKey() {
        // Built from the task key, so the click time is scoped to the same user and version.
        return currentScoreTaskKey() + "click_time";
    }

    /**
     * 设置评分任务完成
     */
    public static void markScoreTaskDone() {
        LogUtils.debug(TAG, "setHasDoTaskGiveScore");
        SpUtils.putBoolean(currentScoreTaskKey(), true);
    }

    /**
     * 清除任务完成标记
     */
    public static void clearScoreTaskDone() {
        SpUtils.putBoolean(currentScoreTaskKey(), false);
    }

    /**
     * 评分任务是否完成
     */
    public static boolean hasDoneScoreTask() {
        return SpUtils.getBoolean(currentScoreTaskKey(), false);
    }

    /**
     * 记录点击事件
     */
    public static void recordClickTime() {
        SpUtils.putLong(currentClickTimeKey(), System.currentTimeMillis());
    }

    /**
     * 点击评分再返回 至少要5秒
     */
    public static boolean isScoreTimeEnough() {
        long time = SpUtils.getLong(currentClickTimeKey(), 0L);
        // If no click was ever recorded, the stored time defaults to 0 and the difference is far
        // above 5000 ms, so the check passes.
        return (System.currentTimeMillis() - time) >= 5000L;
    }

    /**
     * 请求评分任务
     */
    public static void requestScoreTask() {
        LogUtils.debug(TAG, "requestScoreTask");
        Api.build().Task_doGiveScore().start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType api, Object result, Object extra) {
                // The done flag is written only on success, so after a failure a later call can
                // try again.
                markScoreTaskDone();
                EventBusUtils.post(new RefreshEvent());
            }

            @Override
            public boolean onTaskFailed(ApiType api, int errorCode, String message, Object extra) {
                return true;
            }
        });
    }

    /**
     * 是否请求评分 任务
     * 评分返回的判断(三个条件满足)
     * 1、标记有点击评分 true
     * 2、评分任务未完成 false
     * 3、评分点击 时长超过5秒
     */
    public static boolean checkAndRequestScore() {
        LogUtils.debug(TAG, "isClickScore : " + isClickScore);
        LogUtils.debug(TAG, "isDoTaskGiveScore : " + !hasDoneScoreTask());
        LogUtils.debug(TAG, "isScoreTimeEnough : " + isScoreTimeEnough());

        if (isClickScore && !hasDoneScoreTask() && isScoreTimeEnough()) {
            requestScoreTask();
            return true;
        } else {
            // Failing any condition clears the click flag, so a new score click is needed before
            // the next attempt.
            isClickScore = false;
        }
        return false;
    }
}
