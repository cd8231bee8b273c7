/*
 * Sends one cancel-subscription request and reports its BaseBean result through the caller's
 * listener, keeping no state of its own.
 */
package com.ralrodex.cm.data.actions;

import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SubscribeActions {

    /**
     * 取消订阅
     * @param ids
     * @param listener
     */
    public static void cancelSubscribe(String ids,TaskManager.ResultListener<BaseBean> listener){
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        RequestTask requestTask = new RequestTask("/Api/Subscribe/cancel");
        // ids is sent as a single string under bookIds, and any joining of several ids into that
        // string is left to the caller.
        requestTask.putParam("bookIds",ids);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }
}
