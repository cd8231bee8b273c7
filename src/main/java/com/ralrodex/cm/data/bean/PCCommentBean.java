package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.ReplyDetailBean;

/**
 * 接收评论
 */
public class PCCommentBean extends ReplyDetailBean {
}
