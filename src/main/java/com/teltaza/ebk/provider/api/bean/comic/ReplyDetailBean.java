/*
 * Reply message entry linking the replying comment to the comment it answers, plus a type, id and
 * url.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ReplyDetailBean extends BaseBean {


    public int type;
    public String msgId;
    public ReplyCommentBean replyComment; //回复的人
    public ReplySrcCommentBean srcComment; //被回复的人
    public String url;
    // 几行是需要伸展
    public int mMaxLine = 8;

}
