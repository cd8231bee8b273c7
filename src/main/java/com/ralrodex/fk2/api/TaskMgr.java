/*
 * Keeps each task started through it together with the time of its last success, and passes every
 * callback on to one outer listener. startTask records time 0 and starts the task with the manager
 * as listener and the task as tag. onTaskSucceed then stamps that tag with the current time.
 * checkTask restarts each recorded task that CacheManager reports as expired for its labels and
 * timestamp, and clear forgets all tasks.
 */
package com.ralrodex.fk2.api;

import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.data.cache.CacheManager;

import java.util.Map;

/**
 * 任务管理器
 */
public class TaskMgr implements ITaskListener {

    /**
     * task, data fetchTimestamp
     */
    private CloneableArrayMap<AbsTask, Long> mTaskGetDataTimestamps;
    /**
     * May be null, in which case successes are only timestamped and failures report unhandled.
     */
    private ITaskListener mTaskListener;

    public TaskMgr(ITaskListener l) {
        mTaskGetDataTimestamps = new CloneableArrayMap<>();
        mTaskListener = l;
    }

    public void checkTask() {
        for (Map.Entry<AbsTask, Long> entry : mTaskGetDataTimestamps.entrySet()) {
            AbsTask task = entry.getKey();
            long fetchTimestamp = entry.getValue();
            int[] labels = task.getApiType().getLabels();

            if (CacheManager.getInstance().isExpired(labels, fetchTimestamp)) {
                task.start(this, false, task); //缓存过期则重新请求
            }
        }
    }

    public void startTask(AbsTask task, boolean hasHighPriority) {
        // Starting a task again resets its timestamp to 0 until the next success.
        mTaskGetDataTimestamps.put(task, 0L);
        task.start(this, hasHighPriority, task);
    }

    @Override
    public void onTaskSucceed(ApiType api, Object bean, Object tag) {
        if (tag instanceof AbsTask) {
            // Only tags that are tasks are stamped, which holds for every start made by this
            // manager.
            mTaskGetDataTimestamps.put((AbsTask) tag, System.currentTimeMillis());
        }
        if (mTaskListener != null) {
            mTaskListener.onTaskSucceed(api, bean, tag);
        }
    }

    @Override
    public boolean onTaskFailed(ApiType api, int errorCode, String message, Object tag) {
        if (mTaskListener != null) {
            return mTaskListener.onTaskFailed(api, errorCode, message, tag);
        }
        return false;
    }

    public void clear() {
        mTaskGetDataTimestamps.clear();
    }
}
