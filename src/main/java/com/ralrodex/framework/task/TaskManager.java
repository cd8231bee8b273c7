/*
 * Runs a group of RequestTasks as one unit and delivers a single combined result. start submits
 * every task to TaskPool. Each finished task reports through onTaskFinished, and the call that
 * brings the count up to the number of tasks has the ParseListener build one TaskResult from the
 * whole list. That result then goes to the ResultListener. When start is called on the main
 * thread, the result is posted through a Handler created there, so delivery runs on that thread;
 * otherwise it is delivered on the thread that reported the last completion. Tasks must be added
 * before start, and the completion count is shared and guarded by locking on this.
 */
package com.ralrodex.framework.task;

import android.os.Handler;
import android.os.Message;

import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;

/**
 * 任务管理器，管理一组任务，所有任务完成后通知监听者。
 */
public class TaskManager {

    protected final String className;
    /**
     * The message "what" value MessageCallback uses to recognise result messages.
     */
    private final static int TAG = 100;

    private final ArrayList<RequestTask> tasks = new ArrayList<>();
    private Handler handler = null;
    private ParseListener parseListener = null;
    private ResultListener resultListener = null;
    /**
     * Reset to 0 once the whole group has reported, so the same task list can be started again.
     */
    private int completedCount = 0;
    /**
     * Decided again on every start, depending on the calling thread.
     */
    private boolean async = false;

    public TaskManager() {
        className = this.getClass().getSimpleName();
    }

    /**
     * 添加任务.
     *
     * @param task 任务.
     */
    public void addTask(RequestTask task) {
        if (null == task) {
            return;
        }
        // Links the task back to this manager so getOwner can reach it. Null tasks are ignored. A
        // task added twice counts twice toward the completion total.
        task.setOwner(this);
        tasks.add(task);
    }

    /**
     * 设置解析监听器.
     *
     * @param parseListener 解析监听器.
     */
    public void setParseListener(ParseListener parseListener) {
        this.parseListener = parseListener;
    }

    /**
     * 设置结果监听器.
     *
     * @param resultListener 结果监听器.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * 移除所有监听器.
     *
     */
    public void clearListeners() {
        this.resultListener = null;
        this.parseListener = null;
    }

    /**
     * 启动所有任务。
     */
    public void start() {
        LogUtils.debug(className, "start()");
        // On the main thread a Handler bound to that thread's looper is made. Any other thread
        // gets synchronous delivery.
        if (AppUtils.isMainThread()) {
            async = true;
            ensureHandler();
        } else {
            async = false;
        }
        runTasks();
    }

    /**
     * 任务完成后，将触发此方法。
     *
     * @param task 完成的任务.
     */
    protected void onTaskFinished(RequestTask task) {
        // The lock makes the increment and the comparison one step, so only one call sees the
        // final count. For example, with three tasks the third report makes the count 3, which
        // equals the size, so the count is reset and parsing runs. Parsing and, in sync mode,
        // delivery also run while the lock is held.
        synchronized (this) {
            ++completedCount;
            if (completedCount != tasks.size()) {
                return;
            }
            completedCount = 0;
            // Without a parse listener nothing is delivered, but the counter has already been
            // reset.
            if (null == parseListener) {
                return;
            }

            final TaskResult<?> result = parseListener.onParse(tasks);
            dispatchResult(result);
        }
    }

    private void dispatchResult(TaskResult<?> result) {
        // handler is non-null here whenever async is true, because start calls ensureHandler right
        // after setting async.
        if (async) {
            Message msg = handler.obtainMessage(TAG, result);
            handler.sendMessage(msg);
        } else {
            deliverResult(result);
        }
    }

    private void ensureHandler() {
        if (null == handler) {
            final MessageCallback c = new MessageCallback();
            handler = new Handler(c);
        }
    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for other message codes leaves them to the Handler's own handling.
            if (TAG != msg.what) {
                return false;
            }
            TaskResult<?> result = (TaskResult<?>) msg.obj;
            deliverResult(result);
            return true;
        }
    }

    private void runTasks() {
        int errorCode = 0;
        int submitted = 0;
        // Stops at the first rejected submit; later tasks are never submitted.
        for (RequestTask task : tasks) {
            if (!TaskPool.getInstance().submit(task)) {
                errorCode = 10;
                break;
            }
            ++submitted;
        }
        if (0 != errorCode) {
            // Tasks already submitted still report when they finish; offset their counts.
            synchronized (this) {
                // Example: with five tasks and the third submit rejected, submitted is 2 and the
                // count drops by 2. The two running tasks then bring it back to 0 instead of
                // toward 5, so no second parse is triggered.
                completedCount -= submitted;
            }
            for (RequestTask task : tasks) {
                // Every task gets code 10, including the ones already submitted.
                task.setErrorCode(errorCode);
            }
            if (null == parseListener) {
                return;
            }
            final TaskResult<?> result = parseListener.onParse(tasks);
            dispatchResult(result);
        }
    }

    @SuppressWarnings("unchecked")
    protected void deliverResult(TaskResult<?> result) {
        // A missing listener counts as handled. A false return from the listener passes the
        // result's code and message to onError. A null result is never passed on.
        boolean ret = null == resultListener || resultListener.onResult(result);
        if (!ret && null != result) {
            onError(result.getErrorCode(), result.getErrorMsg());
        }
    }

    /**
     * Empty hook for subclasses; it is called only when the result listener returns false.
     */
    protected void onError(int errorCode, String errorMsg) {
    }

    public ArrayList<RequestTask> getTasks() {
        return tasks;
    }

    /**
     * Clears the list and the counter only; listeners, the handler and the async flag stay as they
     * are.
     */
    public void clearTasks() {
        this.tasks.clear();
        this.completedCount = 0;
    }

    public interface ResultListener<D> {
        boolean onResult(TaskResult<D> result);
    }

    public interface ParseListener {
        TaskResult onParse(ArrayList<RequestTask> tasks);
    }
}
