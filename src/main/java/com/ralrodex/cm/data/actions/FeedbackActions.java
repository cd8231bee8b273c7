/*
 * Wraps three server calls: fetching feedback types, submitting an issue and editing the user's
 * profile. Each is built the same way. A ClassParseRequestTask is typed to the listener's bean,
 * one RequestTask carries the endpoint and its parameters, the caller's listener is attached and
 * the task is started.
 */
package com.ralrodex.cm.data.actions;

import com.ralrodex.cm.data.request.ClassParseRequestTask;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.teltaza.ebk.provider.api.bean.comic.ProblemListBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 反馈相关actions
 */
public class FeedbackActions {

    /**
     * 获取反馈类型
     */
    public static void getFeedbackTypes(TaskManager.ResultListener<ProblemListBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(ProblemListBean.class);
        RequestTask requestTask = new RequestTask("/Api/Feedback/getType");
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 提交反馈
     */
    public static void submitFeedback(String typeId, String email, String content,
            TaskManager.ResultListener<BaseBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        RequestTask requestTask = new RequestTask("/Api/Feedback/addIssue");
        // Values are added by key before addTask and go through unchanged, with no check here for
        // null or empty strings.
        requestTask.putParam("typeId", typeId);
        // The email argument is sent under the key contact, not email.
        requestTask.putParam("contact", email);
        requestTask.putParam("content", content);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }

    /**
     * 修改用户信息
     */
    public static void editUserInfo(String userName, String sex, String localIco, String birthday,
            TaskManager.ResultListener<BaseBean> listener) {
        ClassParseRequestTask task = new ClassParseRequestTask(BaseBean.class);
        RequestTask requestTask = new RequestTask("/Api/User/editInfo");

        requestTask.putParam("userName", userName);
        requestTask.putParam("sex", sex);
        // localIco is passed as a plain string under userIcon, and this method neither reads nor
        // uploads a file itself.
        requestTask.putParam("userIcon", localIco);
        requestTask.putParam("birthday", birthday);
        task.addTask(requestTask);
        task.setResultListener(listener);
        task.start();
    }
}
