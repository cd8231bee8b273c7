package com.teltaza.ebk.provider.api.bean.comic;

/**
 * A section title; type is meant to hold one of the two constants declared below.
 */
public class TaskTitleBean {
    public int type;
    /**
     * 更多赚墨豆
     */
    public static final int TYPE_TASK_RECOMMEND = 0;

    /**
     * 每日任务
     */
    public static final int TYPE_TASK_DAILY = 1;

    public String mTaskTitle;

}
