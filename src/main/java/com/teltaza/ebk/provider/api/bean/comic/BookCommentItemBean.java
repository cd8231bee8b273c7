/*
 * Adds full-size and thumbnail image lists and row display settings to a comic comment.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 漫画评论项 评论实体
 *
 */
public class BookCommentItemBean extends CommentItemBean {

    public String[] imgs;

    public String[] imgsThumb;

    public int mTitleLabelResId = -1;

    public boolean mIsShowDevLine = true;
}
