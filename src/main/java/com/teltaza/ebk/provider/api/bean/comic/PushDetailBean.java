/*
 * Push message entry with text, image, book and category references and a jump type held as a
 * string; PushSysBean lists these.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 推送信息，包括新书上架的
 */
public class PushDetailBean extends BaseBean {


    public String msgId;
    public String msgTitle;
    public String msgContent;
    public String jumpType;
    public String bookId;
    public String categoryId;
    public String categoryName;
    public int bookType;
    public int type;
    public String time;
    public String img;
    public String topicUrl;

    // 点击阅读更多之前的行数
    public int mCurLines = 4;
}
