package com.ralrodex.cm.business.comment.contract;

import com.ralrodex.cm.business.comment.EditSubmitContact;

/**
 * A page's comment input and what sends its text.
 */
public interface CommentContract {

    /**
     * The comment input: the text typed, and the input a comment business sends from.
     */
    interface InputView extends EditSubmitContact.EditSubmitContactIView {

        String getText();
    }

    /**
     * Sends the text of the input.
     */
    interface Presenter {

        void sendComment(String content);
    }
}
