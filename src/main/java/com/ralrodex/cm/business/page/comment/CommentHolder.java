/*
 * Controls one book comment in a list. dispatchData binds the held item through its
 * CommentAdapter. praise records a praise once through PraiseManager, then sets the item's flag
 * and count, refreshes the adapter and calls onPraised. Subclasses decide what a click does.
 */
package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;

public abstract class CommentHolder extends ListDataController<BookCommentItemBean> {
    private String bookId;
    private String targetId;
    private String source;
    /**
     * Kept as CommentAdapter so that bind and onPraised can be called on it.
     */
    private CommentAdapter adapter2;

    public CommentHolder(CommentAdapter adapter, String bookId, String targetId, String source) {
        super(adapter);
        this.adapter2 = adapter;
        this.bookId = bookId;
        this.targetId = targetId;
        this.source = source;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void dispatchData(boolean animate, boolean reverse, boolean loadMore) {
        adapter2.bind(getData());
    }

    public void praise() {
        BookCommentItemBean data = getData();
        if (data.isPraised) {
            return;
        }
        // The item's state changes only when PraiseManager reports success.
        if (PraiseManager.getInstance().praiseBookComment(bookId, data.commentId, targetId, source)) {
            data.isPraised = true;
            ++data.praiseCount;
            notifyAdapterChanged();
            adapter2.onPraised();
        }
    }

    @Override
    public abstract void onClick();
}
