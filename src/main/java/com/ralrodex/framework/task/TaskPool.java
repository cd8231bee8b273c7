package com.ralrodex.framework.task;

import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.data.loader.HttpLoader;
import com.teltaza.base.rx.LoadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs request tasks on background threads: posts the task's params to its URL and stores the
 * server's answer on the task (errorCode, errorMsg, and the "data" JSON as resultPath), then tells
 * the task's owner that it finished.
 */
class TaskPool {

    private static final TaskPool INSTANCE = new TaskPool();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    static TaskPool getInstance() {
        return INSTANCE;
    }

    /**
     * @return false when the pool refused the task, which then never runs
     */
    boolean submit(final RequestTask task) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute(task);
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    private void execute(RequestTask task) {
        try {
            String body = HttpLoader.post(task.getUrl(), task.getParams());
            JSONObject json = new JSONObject(body);
            int code = json.getInt("errorCode");
            if (code == 0) {
                Object data = json.opt("data");
                task.onSuccess(data == null || data == JSONObject.NULL ? null : data.toString());
            } else {
                task.setErrorCode(code);
                task.setErrorMsg(json.optString("errorMsg"));
            }
        } catch (LoadException e) {
            task.setErrorCode(e.getErrorCode());
            task.setErrorMsg(e.getErrorMsg());
        } catch (IOException e) {
            task.setErrorCode(ResultCodes.NETWORK_ERROR);
            task.setErrorMsg(e.getMessage());
        } catch (JSONException e) {
            task.setErrorCode(ResultCodes.PARSE_ERROR);
            task.setErrorMsg(e.getMessage());
        } finally {
            TaskManager owner = task.getOwner();
            if (owner != null) {
                owner.onTaskFinished(task);
            }
        }
    }
}
