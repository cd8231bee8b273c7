/*
 * Holds one private message row for a multi-type list adapter. Its type picks the view kind, and
 * copy overwrites all seven fields from another message.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.fk3.ui.adapter.ListItem;

public class PriMsgDetailBean extends BaseBean implements ListItem{
    public String msgId;
    public String msgTitle;
    public String msgContent;
    public int type;
    public String img;
    public String time;

    /**
     * Starts false, and copy carries it across from the source message.
     */
    public boolean isShrink = false;

    @Override
    public int getMultiItemType() {
        // Maps type 2 to item kind 27 and type 3 to 31; any other type, such as 0 or 1, gives 26.
        return 2 == type ? 27 :
                3 == type ? 31 :
                        26;
    }

    /**
     * Assigns each field from the source, so a null argument throws NullPointerException.
     */
    public void copy(PriMsgDetailBean priMsgDetailBean) {
        msgId = priMsgDetailBean.msgId;
        msgContent = priMsgDetailBean.msgContent;
        type = priMsgDetailBean.type;
        img = priMsgDetailBean.img;
        isShrink = priMsgDetailBean.isShrink;
        time = priMsgDetailBean.time;
        msgTitle = priMsgDetailBean.msgTitle;
    }
}
