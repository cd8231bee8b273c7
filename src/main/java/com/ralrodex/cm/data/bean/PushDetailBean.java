/*
 * One system message, with optional book, category and topic link targets for where it leads.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * Description: 系统消息列表的详细设置
 */
public class PushDetailBean extends BaseBean {
    public String msgId;
    public String msgTitle;
    public String msgContent;
    public int type;
    public String img;
    public String time;
    public String bookId;
    public String jumpType;
    public String topicUrl;
    public String categoryId;
    public String categoryName;

    /**
     * Held on each bean, so a changed line count stays with this message only.
     */
    public int mCurLines = 4;//系统消息默认只展示4行
}
