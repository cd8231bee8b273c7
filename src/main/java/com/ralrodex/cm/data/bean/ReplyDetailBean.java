/*
 * One reply notice that pairs the reply comment with its source comment and a type.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * Description: 回复点赞接收详情Bean
 */
public class ReplyDetailBean extends BaseBean {
    public String msgId;
    public ReplyCommentBean replyComment;
    public ReplySrcCommentBean srcComment;
    public int type;
    /**
     * Display line limit, 8 by default, held on each item.
     */
    public int mMaxLine = 8;
}
