/*
 * A single API request built from an ApiType and a parameter map. start creates an ApiRequestTask
 * holding one RequestTask for the type's relative URL and cache time, attaches a result listener
 * and the parser below, and runs it. The parser reads the request's error code, message and result
 * text, and turns the text into the type's data type with JsonUtils. The result listener then
 * reports success or failure to the caller's ITaskListener. mApiTask is non-null from start until
 * the result arrives, and start calls in that window are ignored.
 */
package com.ralrodex.fk2.api;

import com.ralrodex.cm.data.request.ApiRequestTask;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class MtTask extends AbsTask {

    protected final String TAG = getClass().getSimpleName();
    private ApiType mApiType;
    /**
     * Parameters are copied into this task's own map, so addParam changes only this task and not
     * the caller's map.
     */
    private Map<String, String> mReqParam = new CloneableArrayMap<>();

    private TaskManager mApiTask;

    protected MtTask(ApiType apiType, Map<String, String> reqParams) {
        mApiType = apiType;
        mReqParam.putAll(reqParams);
    }

    public MtTask addParam(String key, String value) {
        mReqParam.put(key, value);
        return this;
    }

    @Override
    public MtTask start(ITaskListener l, boolean hasHighPriority, Object tag) {
        // A request is still running, so this start call does nothing, and its listener and tag
        // are not used.
        if (mApiTask != null) {
            return this;
        }
        mApiTask = new ApiRequestTask();

        RequestTask requestTask = createReq();
        if (hasHighPriority) {
            // 高优先级
            requestTask.setPriority(102);
        }
        mApiTask.addTask(requestTask);

        // Each start gets a new listener that carries the listener and tag passed to that call.
        mApiTask.setResultListener(new ResponseListener(l, tag));

        mApiTask.setParseListener(mResponseParser);

        mApiTask.start();

        return this;
    }


    /**
     * 创建请求
     *
     * @return 请求对象
     */
    private RequestTask createReq() {

        String relativeUrl = mApiType.getRelativeUrl();

        // The cache time is in seconds and is 0 for types declared without one.
        RequestTask reqTask = new RequestTask(relativeUrl, mApiType.getCacheExpTime());
        reqTask.putAllParams(mReqParam);
        return reqTask;
    }

    private class ResponseListener implements TaskManager.ResultListener {

        private ITaskListener mListener;
        private Object mTag;

        public ResponseListener(ITaskListener listener, Object tag) {
            mListener = listener;
            mTag = tag;
        }

        @Override
        public boolean onResult(TaskResult taskResult) {
            // Cleared before the callbacks run, so a listener such as TaskMgr can restart this
            // task from inside onTaskSucceed or onTaskFailed.
            mApiTask = null;
            if (mListener == null) {
                return false;
            }
            if (taskResult.isSucceed()) {
                mListener.onTaskSucceed(mApiType, taskResult.getData(), mTag);
                // Success is always reported as handled.
                return true;
            } else {
                // On failure, the return value is the listener's answer to whether it handled the
                // error itself.
                return mListener.onTaskFailed(mApiType, taskResult.getCode(),
                        taskResult.getMessage(), mTag);
            }
        }
    }

    private TaskManager.ParseListener mResponseParser = new TaskManager.ParseListener() {

        @Override
        public TaskResult onParse(ArrayList<RequestTask> tasks) {
            // Only the first request is read; createReq adds exactly one.
            RequestTask task = tasks.get(0);
            int code = task.getErrorCode();
            String message = task.getErrorMsg();
            Object remoteData = null;

            String dataPath = task.getResultPath();

            // Parsing needs a declared data type and result text longer than two characters after
            // trimming. For example, "{}" or "[]" is skipped and the data stays null with the
            // original code.
            if (mApiType.getDataType() != null
                    && !StringUtils.isEmpty(dataPath) && dataPath.trim().length() > 2) {
                try {
                    remoteData = JsonUtils.fromJson(dataPath, mApiType.getDataType());
                } catch (Exception e) {
                    // 数据解析异常的错误码
                    code = 5;
                    LogUtils.error(TAG,
                            "PARSE_RESPONSE_EXCEPTION:" + e.getClass().getName() + e.getMessage());
                    message = "数据解析异常";
                }
            }

            return new TaskResult(code, message, remoteData, null);
        }
    };


    @Override
    public ApiType getApiType() {
        return mApiType;
    }

    public Map<String, String> getReqParam() {
        return mReqParam;
    }
}
