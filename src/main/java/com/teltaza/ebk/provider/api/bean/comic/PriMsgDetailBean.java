/*
 * Private message record whose copy method lets an existing instance take over another's values.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 私信消息实体
 */
public class PriMsgDetailBean extends BaseBean {

    public String msgId;
    public String msgTitle;
    public String time;
    public String msgContent;
    public String img;
    public int type;
    public boolean isShrink = false;


    /**
     * Overwrites all seven fields in place; bean must be non-null, and a new field is not copied
     * unless listed here.
     */
    public void copy(PriMsgDetailBean bean) {
        msgId = bean.msgId;
        msgContent = bean.msgContent;
        type = bean.type;
        img = bean.img;
        isShrink = bean.isShrink;
        time = bean.time;
        msgTitle = bean.msgTitle;
    }
}
