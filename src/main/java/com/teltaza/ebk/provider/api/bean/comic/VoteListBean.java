package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

// 投票 结果list

public class VoteListBean extends BaseListBean<VoteBean> {
    public String id;   //主题ID
    public String title;    //主题 title
    public String img;      //主题 封面图
    public String itemId;   //投票选项id
    public int voteState;   //是否可以进行投票  0不可以，1可以进行投票
    public int mbeans;      //墨豆，本次投票 有墨豆
    public int endTime; //结束时间

    public String resultItemId;
    public String resume;       //投票描述

    public String mChapterId = ""; //此投票所属chapter id
    public boolean mIsFromRead = true; // true 表示从阅读界面跳转进投票界面。

    // 重新赋值，把传入的数据赋值给对象
    public void setVoteListBean(VoteListBean bean) {
        // A null argument leaves this object unchanged.
        if (bean == null) {
            return;
        }

        // endTime, resultItemId, resume, mChapterId and mIsFromRead are not copied and keep their current
        // values.
        id = bean.id;
        title = bean.title;
        img = bean.img;
        itemId = bean.itemId;
        // Shares the other bean's list instance instead of copying its items.
        list = bean.list;
        voteState = bean.voteState;
        mbeans = bean.mbeans;
    }
}
