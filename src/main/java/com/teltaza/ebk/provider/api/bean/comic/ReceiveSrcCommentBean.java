/*
 * Describes the comment a received message refers to, with ids and names locating it in an article
 * or a book chapter.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ReceiveSrcCommentBean extends BaseBean {
    public String commentId;
    public String content;
    public String articleId; //文章ID
    public String articleKey;//文章Key
    public String bookId; //漫图书籍ID
    public String bookName; //漫图书名
    public String chapterId;
    public String chapterName; //漫图章节名
    public int chapterIndex;
    public String rootId; //根ID
    public String title; //文章标题
}
