/*
 * Holds the original comment a reply refers to, with the book, chapter and article fields that
 * locate it. It matches ReceiveSrcCommentBean but adds sticker keys and a StickerBean.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.util.ArrayList;

/**
 * Description: 原始评论数据Bean
 */
public class ReplySrcCommentBean extends BaseBean {
    public String commentId;
    public String title;
    public String content;
    public String rootId;

    public String bookId;
    public String bookName;
    public String articleId;
    public String chapterId;
    public String chapterName;
    public String articleKey;
    public ArrayList<String> stickerKey;
    public int chapterIndex;
    public StickerBean mStickerBean;
}
