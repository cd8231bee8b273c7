/*
 * One received notice that links the praising user, the original comment it refers to, and a type.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 接收评论点赞
 */
public class ReceiveDetailBean extends BaseBean {
    public String msgId;
    public PraiseBean praise;
    public ReceiveSrcCommentBean srcComment;
    public int type;
}
