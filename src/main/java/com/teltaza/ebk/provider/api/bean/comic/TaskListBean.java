/*
 * A task list from ListBean rather than BaseListBean. It adds a header image, a resume, and the
 * recommendation and sign-in beans shown with the tasks.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.bean.ListBean;

public class TaskListBean extends ListBean<TaskItemBean> {

    public String img;
    public String resume;

    public TaskRecommendBean mTaskRecommendBean; // 更多赚墨豆
    public SignInBean mSignInBean; //签到
}
