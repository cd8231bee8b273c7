package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;

import java.util.List;

public interface CommentListView extends PageView {
    void openComment(BookCommentItemBean comment, BookDetailsBean book);

    /**
     * A mixed list: the BookDetailsBean first, then BookCommentItemBean rows.
     */
    void showComments(List<Object> data);

    /**
     * The edit view that the comment business submits through.
     */
    EditSubmitContact.EditSubmitContactIView getCommentSource();

    /**
     * Whether the page is shown now; a book that arrives while it is not is loaded on its next
     * showing.
     */
    boolean isVisibleToUser();
}
