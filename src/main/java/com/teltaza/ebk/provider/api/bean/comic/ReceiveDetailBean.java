/*
 * One received message entry, pairing a ReceiveSrcCommentBean with a PraiseBean, plus an id and
 * type.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 接受到的评论点赞信息
 */
public class ReceiveDetailBean extends BaseBean {

    public String msgId;
    public int type;
    public ReceiveSrcCommentBean srcComment;
    public PraiseBean praise;
}
