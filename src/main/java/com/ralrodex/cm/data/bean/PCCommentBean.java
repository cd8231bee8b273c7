package com.ralrodex.cm.data.bean;

/**
 * 接收评论
 */
public class PCCommentBean extends ReplyDetailBean {
}
