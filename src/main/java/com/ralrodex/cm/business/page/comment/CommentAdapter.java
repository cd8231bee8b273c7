/*
 * Item renderer for book comments; CommentHolder.praise calls onPraised after a praise is
 * recorded.
 */
package com.ralrodex.cm.business.page.comment;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;

public abstract class CommentAdapter extends ItemRenderer<CommentHolder, BookCommentItemBean> {
    protected abstract void onPraised();
}
