package com.ralrodex.fk2.api;

import com.ralrodex.fk2.api.config.ApiType;

public interface ITaskListener {
    /**
     * @param tag 任务时的tag
     */
    void onTaskSucceed(ApiType api, Object bean, Object tag);

    /**
     * @param tag 任务时的tag
     * @return 是否自行处理
     */
    boolean onTaskFailed(ApiType api, int errorCode, String message, Object tag);
}
