/*
 * Vote option with percentage, title, id and two separate int counts: count and mVoteCount.
 */
package com.teltaza.ebk.provider.api.bean.comic;

// 投票展现列表bean

public class VoteBean {

    public int percentage;
    public String title;
    public int count;
    public String id;
    public VoteBean() {
    }

    public int mVoteCount;
}
