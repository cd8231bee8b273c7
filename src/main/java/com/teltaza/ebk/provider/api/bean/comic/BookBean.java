/*
 * Describes a comic entry in a list or banner, which may also carry an ad object, and picks its id
 * and cover from whichever fields are filled. The id comes from link unless both link and subject
 * are empty, in which case bookId is used, and getId and getBookId share this rule through
 * isAdsLinkBean. Covers come from coverList in a fixed order of preference and fall back to
 * bookCover. getMultiItemType tells a multi-type adapter which of two item kinds to use, based on
 * whether ad data is attached.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

/**
 * 漫画bean
 *
 */
public class BookBean extends BaseBean implements MultiItem, Identifiable {

    public static final int JUMP_TYPE_IN = 1;
    public static final int JUMP_TYPE_OUT = 2;

    public String bookId = "";
    public String[] bookIds;
    public String id;
    public String title;
    public String bookName = "";
    public String bookCover = "";
    public String resume;
    public String author;
    public String imgUrl;
    public boolean isSubscribed;

    /**
     * Entries default to JUMP_TYPE_IN until the data says otherwise.
     */
    public int jumpType = JUMP_TYPE_IN;
    public int width = 0;
    public int height = 0;
    public String link = ""; // 非空时作为id

    public BookCoverListBean coverList;
    // 角标提醒
    public String startTime;
    public String endTime;

    public String linkType;//链接类型

    public String topicsId;//专题ID
    public LastChapterBean lastChapter;
    public String subject = "";
    public List<TagBean> tags;
    public int change;
    public int bookType = 1;
    public int percentage;
    public int read;
    public int seqNum;
    public int chapterCount;
    public String comment;
    public int readCount;
    public Object mADBean;

    @Override
    public int getMultiItemType() {
        // Returns type 34 whenever mADBean is non-null and type 33 otherwise.
        return mADBean == null ? 33 : 34;
    }

    @Override
    public String getId() {
        // For example, link "" and subject "" give bookId, and link "x" gives "x". Link "" with
        // subject "s" gives the empty link, not bookId.
        return isAdsLinkBean() ? bookId : link;
    }

    /**
     * Reads the sequence number from lastChapter and returns 0 when there is no last chapter.
     */
    public int getSeqNum() {
        return lastChapter == null ? 0 : lastChapter.seqNum;
    }

    public String getBookId() {
        // Uses the same selection as getId, so the two methods always return the same value.
        return isAdsLinkBean() ? bookId : link;
    }

    private boolean isAdsLinkBean() {
        // True only when StringUtils.isEmpty reports both link and subject empty.
        return StringUtils.isEmpty(link) && StringUtils.isEmpty(subject);
    }

    /**
     * 获取1:5比例的封面
     */
    public String getCover1b5() {
        // Prefers the big cover from coverList when it is present and non-empty. Otherwise it
        // returns the plain bookCover field, which may itself be empty.
        if (coverList != null && !StringUtils.isEmpty(coverList.bookCoverBig)) {
            return coverList.bookCoverBig;
        }
        return bookCover;
    }

    /**
     * 获取竖版封面
     *
     */
    public String getBookCoverVertical() {
        String bookCoverVertical;
        // Tries the vertical cover first, then coverList.bookCover, then bookCoverBig, then this
        // bean's own bookCover. A missing coverList goes straight to bookCover.
        if (coverList != null) {
            if (!StringUtils.isEmpty(coverList.bookCoverVertical)) {//如果为竖版封面
                bookCoverVertical = coverList.bookCoverVertical;
            } else if (!StringUtils.isEmpty(coverList.bookCover)) {
                bookCoverVertical = coverList.bookCover;
            } else if (!StringUtils.isEmpty(coverList.bookCoverBig)) {
                bookCoverVertical = coverList.bookCoverBig;
            } else {
                bookCoverVertical = bookCover;
            }
        } else {
            bookCoverVertical = bookCover;
        }
        return bookCoverVertical;
    }

    @Override
    public String toString() {
        return "BookBean{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookCover='" + bookCover + '\'' +
                ", resume='" + resume + '\'' +
                ", author='" + author + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
