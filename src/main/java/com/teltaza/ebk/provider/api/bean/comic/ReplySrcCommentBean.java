/*
 * The comment being replied to, located by article, book and chapter ids, with its text and title;
 * it matches ReceiveSrcCommentBean and adds url, periodicalId and sticker fields.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

public class ReplySrcCommentBean extends BaseBean {

    public String articleId;
    public String articleKey;
    public String bookId;
    public String bookName;
    public String chapterId;
    public int chapterIndex;
    public String chapterName;
    public String commentId;
    public String rootId;
    public String content;
    public String title;
    public String url;
    public String periodicalId;
    public ArrayList<String> stickerKey;
    public StickerBean mStickerBean;
}
