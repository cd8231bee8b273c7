/*
 * View contract for the reply page: praise state, the combined top-comment-and-replies list, a
 * praise-done cue, and the edit view used to send replies.
 */
package com.ralrodex.cm.business.page.comment3;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface CommentReplyView extends PageView {
    void updatePraise(boolean isPraised, int praiseCount);

    void showReplies(ArrayList list);

    EditSubmitContact.EditSubmitContactIView getPresenter();

    void showPraiseDone();
}
