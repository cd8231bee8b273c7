package com.ralrodex.cm.data.bean;

public class VoteBean {
    public String id;//string   投票选项id
    public String title;  // string   投票选项标题
    public int count;     // int   投票数(用于显示数字）

    public int mVoteCount;
    /**
     * Percentage is an int, so the UI shows whole-number percents.
     */
    public int percentage; //投票百分比,(显示in ui)
}
