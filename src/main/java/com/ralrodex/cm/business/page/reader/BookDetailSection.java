/*
 * Collects what the reader list shows for one chapter and flattens it into rows for SectionList.
 * Callers fill the public fields first; rowSize then builds the row list once and caches it, and
 * getRow reads that cache, so getRow needs an earlier rowSize call and later field changes never
 * reach the rows.
 */
package com.ralrodex.cm.business.page.reader;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.business.page.reader.item.block.ChapterBlock;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterReadBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;
import com.teltaza.ebk.provider.api.bean.comic.book.BookQQBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个章节在阅读列表中的各行数据
 */
public class BookDetailSection implements SectionList.Section {

    public ArrayList<BookBean> recommendBooks;
    public BookDetailsBean bookDetails;
    public BookQQBean bookQQ;
    public BookBean book;
    public CommentListBean commentList;
    public String chapterId;

    public String chapterTitle = "";
    /**
     * Null until the first rowSize call, which builds and keeps it.
     */
    private List<Object> rows;
    public ChapterBlock chapterBlock;
    public int seqNum;
    public Object middleExtraRow;
    public Object endExtraRow;

    public boolean isOffline;

    public ChapterBuyInfo adView;
    public VoteListBean voteList;

    // 评论数量
    public int commentCount;

    // 本章节的批注
    public ArrayList<BarrageRequest> chapterComments;

    public BookDetailSection() {
        // Every constructor runs this one, so chapterComments is never null after construction.
        chapterComments = new ArrayList<>();
    }

    public BookDetailSection(OfflineChapterInfo chapterInfo) {
        this();
        chapterId = chapterInfo.chapterId;
        chapterTitle = chapterInfo.chapterTitle;
        seqNum = chapterInfo.seqNum;
        isOffline = true;
    }

    public BookDetailSection(ChapterReadBean chapterRead) {
        this();
        chapterId = chapterRead.chapterId;
        chapterTitle = chapterRead.chapterTitle;
        seqNum = chapterRead.seqNum;
        isOffline = false;
    }

    // 获取评论数量
    public int getCommentCount() {
        // Takes the larger of the stored count and the loaded list: commentCount 3 with 5 loaded
        // comments gives 5, and an empty list just gives commentCount.
        if (CollectionUtils.isEmpty(commentList)) {
            return commentCount;
        }
        return Math.max(commentCount, commentList.list.size());
    }

    @Override
    public int rowSize() {
        if (rows != null) {
            return rows.size();
        }
        rows = new ArrayList<>();
        // A purchase row replaces the whole section: the section is then that single row and every
        // other field is ignored.
        if (adView != null) {
            rows.add(adView);
            return 1;
        }
        //批注
        if (!CollectionUtils.isEmpty((Object) chapterComments)) {
            // Annotations follow a chapter title row, so 4 annotations add 5 rows.
            rows.add(new ChapterTitleInfo(seqNum, chapterTitle));  // 第n章
            rows.addAll(chapterComments);
        }
        //投票
        if (voteList != null) {
            // Stamps the chapter id onto the vote bean itself before it becomes a row.
            voteList.mChapterId = chapterId;
            rows.add(voteList);
        }
        // 区块
        if (chapterBlock != null) {
            rows.add(chapterBlock);
        }
        if (bookQQ != null) {
            rows.add(bookQQ);
        }
        if (book != null) {
            rows.add(book);
        }
        if (middleExtraRow != null) {
            rows.add(middleExtraRow);
        }
        // 评论列表
        if (!CollectionUtils.isEmpty(commentList)) {
            rows.add(new SectionLabel(R.string.chapter_comment_label));
            rows.addAll(commentList.gList());
        }
        // 总评论
        rows.add(new CommentTotal(getCommentCount(), chapterId));
        rows.add(new ChapterEndItem(chapterId));
        if (!CollectionUtils.isEmpty((Object) recommendBooks)) {
            // The whole recommendation list is one row, not one row per book.
            rows.add(recommendBooks);
        }
        if (endExtraRow != null) {
            rows.add(endExtraRow);
        }
        return rows.size();
    }

    @Override
    public Object getRow(int index) {
        // Valid for 0 to rowSize() − 1 of the cached rows.
        return rows.get(index);
    }
}
