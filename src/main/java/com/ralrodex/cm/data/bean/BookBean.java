/*
 * A book record reused for plain books, carousel entries and activities, carrying ids, covers,
 * link data, counts and tags. Its identity depends on isAdsLinkBean. When both link and subject
 * are empty, the entry is addressed by bookId; otherwise link stands in as the id. The cover
 * getters fall back through the coverList fields to the book's own bookCover.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;

import java.util.List;

public class BookBean extends BaseBean implements Identifiable {
    public static final int JUMP_TYPE_IN = 1;
    public static final int JUMP_TYPE_OUT = 2;
    public String bookName = "";
    public String bookId;
    public String bookCover = "";
    public String resume;
    public String author;
    public String imgUrl;

    // 轮播图
    public String id;
    public String topicsId;
    public String title;

//    type	int	链接类型1不跳转;2url外部;3专题ID;4书详情
    public String linkType;

//  类型5时优先按照bookId跳转,否则,跳转到闪屏
    public String bookIds[];

    public LastChapterBean lastChapter;

    /**
     * Returns bookId only when link and subject are both empty; otherwise it returns link. For
     * example, link "" and subject "" gives bookId, while any non-empty link gives that link.
     */
    public String getBookId() {
        return isAdsLinkBean() ? bookId : link;
    }

    @Override
    public String getId() {
        // Uses the same rule as getBookId, so Identifiable lookups match on the same value.
        return isAdsLinkBean() ? bookId : link;
    }

    public int chapterCount;

    public int seqNum;

    /**
     * Reads seqNum from lastChapter and gives 0 when lastChapter is null. The seqNum field itself
     * is not consulted.
     */
    public int getSeqNum() {
        return lastChapter == null ? 0 : lastChapter.seqNum;
    }

    public int readCount;
    public List<TagBean> tags;
    /**
     * 是否已加入书架
     */
    public boolean isSubscribed;
    public int percentage;
    /**
     * 已读公共章节数
     */
    public int read;

    /**
     * 图片宽
     */
    public int width = 0;
    /**
     * 图片高
     */
    public int height = 0;

    public String link = "";

    /**
     * Defaults to JUMP_TYPE_IN, which is 1.
     */
    public int jumpType = JUMP_TYPE_IN;

    public String subject = "";
    /**
     * 活动开始时间
     */
    public String startTime;
    /**
     * 活动结束时间
     */
    public String endTime;


    // 没有link和subject时按bookId处理
    private boolean isAdsLinkBean() {
        return StringUtils.isEmpty(link) && StringUtils.isEmpty(subject);
    }


    public String comment;
    public int change;
    public BookCoverListBean coverList;

    /**
     * Prefers coverList.bookCoverBig, and falls back to bookCover when coverList is null or its
     * big cover is empty.
     */
    public String getCover1b5() {
        return (coverList == null || StringUtils.isEmpty(coverList.bookCoverBig)) ? bookCover : coverList.bookCoverBig;
    }

    public String getBookCoverVertical(){
        if (coverList != null){
            // The fallback order is coverList.bookCoverVertical, then coverList.bookCover, then
            // coverList.bookCoverBig, then the book's own bookCover.
            return !StringUtils.isEmpty(coverList.bookCoverVertical) ? coverList.bookCoverVertical :
                    !StringUtils.isEmpty(coverList.bookCover) ? coverList.bookCover :
                            !StringUtils.isEmpty(coverList.bookCoverBig) ? coverList.bookCoverBig : bookCover;
        }else{
            return bookCover;
        }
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
