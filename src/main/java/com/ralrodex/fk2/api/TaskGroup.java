/*
 * Runs sub-tasks in up to four ordered steps. Every task of a step starts together, and the group
 * moves to the next non-empty step once each of them has reported back. Each success is stored in
 * mStepData under its api type and may be forwarded to the step listener. A failure either ends
 * the group by reporting to the main listener, when the task was registered as failure-handling or
 * the error code is global, or just counts as finished. When no step remains, the collected data
 * goes to the step listener if one is set, otherwise to the main listener via
 * BaseApplication.postMainTask.
 */
package com.ralrodex.fk2.api;

import com.teltaza.base.data.base.CloneableArrayMap;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.BaseApplication;
import com.ralrodex.framework.error.ErrorCode;

import java.util.ArrayList;
import java.util.Map;

public class TaskGroup extends AbsTask {

    /**
     * Step indices 0 to 3. STEP_MAX must stay below mStepTasks.length (4), because addSubTask
     * indexes mStepTasks with values up to STEP_MAX.
     */
    public static int STEP_MIN = 0;
    public static int STEP_SECOND = 1;
    public static int STEP_THIRD = 2;
    public static int STEP_MAX = 3;

    /**
     * One task list per step, indexed by the step constants.
     */
    private ArrayList<AbsTask>[] mStepTasks = new ArrayList[]{
            new ArrayList<AbsTask>(),
            new ArrayList<AbsTask>(),
            new ArrayList<AbsTask>(),
            new ArrayList<AbsTask>()
    };

    private boolean mIsForceLoadNewData;
    private Object mTag;
    /**
     * Counts completions in the current step, both successes and non-aborting failures;
     * startNextStep resets it.
     */
    private int mSubTaskFinishCount;

    /**
     * Api types whose failure aborts the whole group instead of being skipped.
     */
    private ArrayList<ApiType> mHandlerErrorApiType = new ArrayList<>();
    private CloneableArrayMap<ApiType, Object> mStepData = new CloneableArrayMap<>();

    /**
     * -1 means no step has run yet, so getNextStep begins at STEP_MIN.
     */
    private int mCurStep = -1;
    private ApiType mListenerApiType;
    private ITaskListener mMainListener;

    private IStepTaskListener mStepTaskListener;
    private ITaskListener mSubTaskListener = new ITaskListener() {

        @Override
        public void onTaskSucceed(ApiType apiType, Object data, Object tag) {
            mStepData.put(apiType, data);
            Map<String, String> reqParam = null;

            if (mStepTaskListener != null) {
                // startNextStep passes an MtTask's request parameters as the tag; any other tag
                // gives the step listener a null param.
                if (tag instanceof Map) {
                    reqParam = (Map<String, String>) tag;
                }
                mStepTaskListener.onSubTaskSucceed(TaskGroup.this, apiType, reqParam, data);
            }
            subTaskComplete();
        }

        @Override
        public boolean onTaskFailed(ApiType apiType, int code, String msg, Object tag) {
            boolean onTaskFailed;
            if (mHandlerErrorApiType.contains(apiType) || ErrorCode.isGlobalError(code)) {
                onTaskFailed = postTaskFailed(code, msg);
                // Clearing the listener makes a later postTaskSucceed return early and lets start
                // run again.
                mMainListener = null;
            } else {
                // A non-aborting failure counts toward finishing the step, but nothing is stored
                // for it.
                subTaskComplete();
                onTaskFailed = true;
            }
            return onTaskFailed;
        }
    };

    public TaskGroup(ApiType apiType) {
        mListenerApiType = apiType;
    }

    public TaskGroup addSubTask(AbsTask task, boolean isNeedHandlerFailed) {
        addSubTask(task, isNeedHandlerFailed, STEP_MIN);
        return this;
    }

    public TaskGroup addSubTask(AbsTask task, boolean isNeedHandlerFailed, int stepIndex) {
        // A null task or an out-of-range step is silently ignored, and this is still returned for
        // chaining.
        if (task == null || stepIndex < STEP_MIN || stepIndex > STEP_MAX) {
            return this;
        }
        mStepTasks[stepIndex].add(task);
        if (isNeedHandlerFailed) {
            // Registration is by api type, so any task sharing that api type also aborts the group
            // when it fails.
            mHandlerErrorApiType.add(task.getApiType());
        }
        return this;
    }

    public boolean isForceLoadNewData() {
        return mIsForceLoadNewData;
    }

    public boolean isMaxStep() {
        return mCurStep >= STEP_MAX;
    }

    private void subTaskComplete() {
        mSubTaskFinishCount++;
        // The count is compared with the current step's size: a step with 3 tasks advances on its
        // third completion.
        if (mStepTasks[mCurStep].size() == mSubTaskFinishCount) {
            startNextStep();
        }
    }

    @Override
    public TaskGroup start(ITaskListener listener, boolean isForceLoadNewData, Object tag) {
        // Ignored while a run still holds a main listener.
        if (mMainListener != null) {
            return this;
        }
        mMainListener = listener;
        mTag = tag;
        mIsForceLoadNewData = isForceLoadNewData;
        mCurStep = -1;
        mSubTaskFinishCount = 0;
        // A fresh map, so results from an earlier run are not delivered again.
        mStepData = new CloneableArrayMap<>();
        startNextStep();
        return this;
    }

    private void startNextStep() {
        int nextStep = getNextStep();
        if (nextStep < 0) {//没有下一个步骤，任务全部完成
            allTaskComplete();
        } else {//开始任务
            mCurStep = nextStep;
            ArrayList<AbsTask> curStepTasks = mStepTasks[mCurStep];
            // Reset before starting tasks, because a task that reports back synchronously inside
            // start already calls subTaskComplete.
            mSubTaskFinishCount = 0;
            for (AbsTask task : curStepTasks) {
                Map<String, String> param = null;
                if (task instanceof MtTask) {
                    param = ((MtTask) task).getReqParam();
                }
                task.start(mSubTaskListener, mIsForceLoadNewData, param);
            }
        }
    }

    private void allTaskComplete() {
        if (mStepTaskListener != null) {
            mStepTaskListener.onAllTaskSucceed(TaskGroup.this, mStepData);
        } else {
            postTaskSucceed(mStepData);
        }
    }

    private int getNextStep() {
        if (isMaxStep()) {
            return -1;
        }
        // Example: with tasks only in steps 0 and 2, mCurStep -1 gives 0, then 1 is skipped as
        // empty to give 2, then isMaxStep is false but the loop finds nothing and returns -1.
        int nextStep = mCurStep >= STEP_MIN ? mCurStep + 1 : STEP_MIN;

        while (nextStep < mStepTasks.length) {
            ArrayList<AbsTask> nextStepTasks = mStepTasks[nextStep];
            if (!nextStepTasks.isEmpty()) {
                return nextStep;
            }
            nextStep++;
        }

        return -1;
    }

    public void postTaskSucceed(final Object data) {
        if (mMainListener == null) {
            return;
        }
        // Delivered through BaseApplication.postMainTask, not inline. Clearing the listener afterwards
        // lets start run again.
        BaseApplication.postMainTask(new Runnable() {
            @Override
            public void run() {
                mMainListener.onTaskSucceed(mListenerApiType, data, mTag);
                mMainListener = null;
            }
        });
    }

    private boolean postTaskFailed(int code, String msg) {
        boolean onTaskFailed = true;
        if (mMainListener != null) {
            // Returns the listener's answer, or true when no main listener is set.
            onTaskFailed = mMainListener.onTaskFailed(mListenerApiType, code, msg, mTag);
        }
        return onTaskFailed;
    }

    @Override
    public ApiType getApiType() {
        return mListenerApiType;
    }

    //获取当前步骤
    public int getCurStep() {
        // Returns -1 before the first start.
        return mCurStep;
    }

    //监听每个子任务的成功及全部任务的完成
    public TaskGroup setStepTaskListener(IStepTaskListener stepTaskListener) {
        this.mStepTaskListener = stepTaskListener;
        return this;
    }

    public interface IStepTaskListener {
        //子任务成功
        void onSubTaskSucceed(TaskGroup taskGroup, ApiType apiType,
                              Map<String, String> param, Object data);

        //任务全部成功
        void onAllTaskSucceed(TaskGroup taskGroup, CloneableArrayMap<ApiType, Object> data);
    }
}
