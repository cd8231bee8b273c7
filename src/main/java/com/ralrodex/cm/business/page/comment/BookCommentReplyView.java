/*
 * Declares a page view that can show an empty state, show reply items, and give the
 * edit-and-submit view used to write replies.
 */
package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface BookCommentReplyView extends PageView {
    void showEmpty();

    void showReplies(ArrayList<MultiItem> replies);

    EditSubmitContact.EditSubmitContactIView getReplySource();
}
