/*
 * Describes a book's newest chapter; its string fields start empty rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 最新一章
 */
public class LastChapterBean extends BaseBean {
    public String chapterId = ""; // 章节id
    public String title = ""; // 章节标题
    public long issueTime; // 更新时间
    public String chapterCover = ""; // 章节封面

    public int seqNum; // 章节顺序号
    public int price; // 章节价格（0为免费，非0为收费）

    /**
     * Treats a price of zero or less as owned, so free chapters count as bought.
     */
    public boolean isHasBuy() {
        return price <= 0;
    }
}
