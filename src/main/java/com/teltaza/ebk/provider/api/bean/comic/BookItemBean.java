/*
 * A summary of a comic for list screens, with online state, tags and counters, identified by
 * bookId. It can be built from a BookBean by copying id, cover, author, chapter count and resume,
 * with the name passed through StringUtils.nullToEmpty. Equality goes by getId, so two beans with
 * the same bookId are equal whatever their other fields hold.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.text.TextUtils;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画列表漫画简易实体
 *
 */
public class BookItemBean extends BaseBean implements Identifiable, Serializable {
    /**
     * 上架
     */
    public static final String BOOK_ONLINE = "1";
    /**
     * 己下架
     */
    public static final String BOOK_SOLD_OUT = "2";
    /**
     * 已下架, 但可以看
     */
    public static final String BOOK_OFFLINE = "3";
    public String bookId = "";
    public String bookName = "";
    public String bookCover = "";
    public String resume = "";
    public String onlineState = BookItemBean.BOOK_ONLINE;
    public String author = "";
    public String issueTime;

    /**
     * The tag list starts as an empty list rather than null.
     */
    public List<BookTag> tags = new ArrayList<>();
    public boolean isFinish;
    public int chapterCount;
    public int commentCount;
    public int readCount;
    public int newChapterCount;
    public BookCoverListBean coverList;
    public Object mHistoryInfo;

    // ui 相关 不入库
    public int mIssueTimeTextRes;
    public boolean isLoadedHistoryInfo;
    public boolean isSubscribed;

    public BookItemBean() {
    }

    public BookItemBean(BookBean bookBean) {
        bookId = bookBean.bookId;
        bookCover = bookBean.bookCover;
        bookName = StringUtils.nullToEmpty(bookBean.bookName);
        author = bookBean.author;
        chapterCount = bookBean.chapterCount;
        resume = bookBean.resume;
    }

    @Override
    public String getId() {
        // Reports an empty id as "". Two beans that both lack a bookId therefore compare equal in
        // equals.
        if (StringUtils.isEmpty(bookId)) {
            return "";
        }
        return bookId;
    }

    public boolean isHasNewChapter() {
        // True for any positive newChapterCount; 0 and negative counts mean no new chapter.
        return newChapterCount > 0;
    }

    public boolean isOnLine() {
        // Only BOOK_OFFLINE ("3") counts as off line. BOOK_SOLD_OUT ("2") and a null onlineState
        // both return true here.
        return !TextUtils.equals(BOOK_OFFLINE, onlineState);
    }

    @Override
    public boolean equals(Object o) {
        // Identity or the superclass's own equality wins first. After that, another BookItemBean
        // matches when the getId values are equal.
        if (super.equals(o)) {
            return true;
        }

        if (o instanceof BookItemBean) {
            BookItemBean target = (BookItemBean) o;
            return getId() != null && getId().equals(target.getId());
        }
        return super.equals(o);
    }
}
