/*
 * Parses a request's result into a given class, or passes the raw result path through when the
 * class is null. Only the first task in the list is read, and mData travels with the result.
 */
package com.ralrodex.cm.data.request;

import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.utils.JsonUtils;

import java.util.ArrayList;

public  class ClassParseRequestTask extends ApiRequestTask implements TaskManager.ParseListener {

    private Class mClazz;

    public ClassParseRequestTask(Class clazz) {
        // Registers itself as the parser; setParseListener wraps it in a RequestStatsParser.
        setParseListener(this);
        mClazz = clazz;
    }

    @Override
    public TaskResult onParse(ArrayList<RequestTask> arrayList) {
        RequestTask request = arrayList.get(0);

        int errorCode = request.getErrorCode();
        Object result = null;
        if (errorCode == 0) {
            if (mClazz == null) {
                result = request.getResultPath();
            } else {
                result = JsonUtils.fromJson(request.getResultPath(), mClazz);
            }
        }

        return new TaskResult(errorCode, request.getErrorMsg(), result, mData);
    }



}
