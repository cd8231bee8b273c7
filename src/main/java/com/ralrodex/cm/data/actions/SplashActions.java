/*
 * Requests the launch-page data with no parameters and hands the SplashBean result to the caller's
 * listener; the class keeps no state between calls.
 */
package com.ralrodex.cm.data.actions;

import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.teltaza.ebk.provider.api.bean.comic.SplashBean;

public class SplashActions {

    // 闪屏
    public static void getLaunchingPage(TaskManager.ResultListener<SplashBean> listener){
        ClassParseRequestTask task = new ClassParseRequestTask(SplashBean.class);
        RequestTask request = new RequestTask("/Api/Banners/getLaunchingPage");
        task.addTask(request);
        task.setResultListener(listener);
        task.start();
    }

}
