package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.data.base.Identifiable;

/**
 * 作品统计的详情数据 阅读, 评论, 订阅
 */
public class StatistcsDetailBean extends BaseBean implements Identifiable {
    public String bookId;   // "bookId": "a9f0a5f85b9940b1bb1aecdeb8c420b8"	//bookId,
    public String comment;  // "comment": 1260,	//评论数,
    public int    read;     // "read": 20,	//阅读数,
    public int    subscribe;// "subscribe": 21450	//订阅数

    /**
     * getId returns bookId, so the book id also serves as this bean's identity.
     */
    @Override
    public String getId() {
        return bookId;
    }
}
