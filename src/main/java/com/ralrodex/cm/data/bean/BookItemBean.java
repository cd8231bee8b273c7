/*
 * A book entry for lists that implements ListItem, Identifiable and Serializable. Its string
 * fields default to empty and its tag list to an empty list. The online state is a string code,
 * and only "2" counts as offline. Identity rests on bookId, which getId returns and equals uses as
 * a fallback comparison.
 */
package com.ralrodex.cm.data.bean;

import android.text.TextUtils;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.cm.data.info.HistoryInfo;
import com.ralrodex.fk3.ui.adapter.ListItem;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍信息
 */
public class BookItemBean extends BaseBean implements ListItem, Identifiable, Serializable {
    public String bookId = "";
    public String bookCover = "";
    public String bookName = "";
    public String author = "";
    /**
     * 书籍简介
     */
    public String resume = "";

    /**
     * 标签
     */
    public List<BookTag> tags = new ArrayList();

    public int readCount;

    public int commentCount;

    public int chapterCount;

    /**
     * 是否在线
     * 1:在线
     * 2:离线
     */
    public String onLine = BOOK_ONLINE;
    public static final String BOOK_OFFLINE = "2";
    public static final String BOOK_ONLINE = "1";

    /**
     * 最新计费章节增量
     */
    public int newChapterCount;

    /**
     * 是否连载完结
     */
    public boolean isFinish;

    public String issueTime;
    public String issueTimeTitle;

    /**
     * 是否已加入书架
     */
    public boolean isSubscribed;

    public BookCoverListBean  coverList;

    public boolean isHasNewChapter() {
        return newChapterCount > 0;
    }

    /**
     * 是否在线
     */
    public boolean isOnLine() {
        // Anything other than "2" counts as online, including null or an unknown code.
        return !TextUtils.equals(BOOK_OFFLINE, onLine);
    }

    @Override
    public String getId() {
        // Returns "" in place of a bookId that StringUtils.isEmpty reports as empty.
        return StringUtils.isEmpty(bookId) ? "" : bookId;
    }

    @Override
    public boolean equals(Object obj) {
        // Tries BaseBean's equals first. If that fails and obj is a BookItemBean, two items with
        // the same getId() value are equal.
        boolean isEqual = super.equals(obj);
        if (!isEqual && obj instanceof BookItemBean) {
            BookItemBean o = (BookItemBean) obj;
            isEqual = getId() != null && getId().equals(o.getId());
        }
        return isEqual;
    }

    public String getIssueTimeTitle() {
        return issueTimeTitle == null ? "" : issueTimeTitle;
    }

    @Override
    public int getMultiItemType() {
        // Every instance returns the fixed view type 22.
        return 22;
    }
    public boolean isLoadedHistoryInfo;
    public HistoryInfo mHistoryInfo;
}
