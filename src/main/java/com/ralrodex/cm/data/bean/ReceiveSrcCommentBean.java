/*
 * Holds the original comment that a praise or reply points to, with the book, chapter and article
 * fields that locate it.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 接收别人点赞和评论原始的评论数据
 */
public class ReceiveSrcCommentBean extends BaseBean {
    public String commentId;
    public String content;
    public String title;

    public String rootId;

    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public String articleId;
    public String articleKey;
    public int chapterIndex;
}
