/*
 * Models one entry in a feedback thread, either a user message or an official reply, with an
 * optional nested FeedbackBean and an isShrink flag for expanding the text.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 反馈消息详情
 */
public class FeedBackDetailBean extends BaseBean {
    public String content;   //评论详情
    public String img;      //评论配图
    public String time;     //用户评论时间，或官方回复时间
    public int type;     //评论类型，1-用户评论，2-官方回复
    public boolean isShrink = false;//用于评论文字，展开和收缩
    public FeedbackBean feedback;          //组合字段，Type为2时的内容


    /**
     * True only for type 1; type 2 and any other value give false.
     */
    public boolean isFeedBack() {
        return type == 1;
    }

    /**
     * 用户反馈详情
     */
    public static class FeedbackBean extends BaseBean {
        public String content;   //反馈详情
        public String time;     //反馈时间
        public String typeName;     //反馈标题
        public String userName;     //反馈用户的昵称
    }
}
