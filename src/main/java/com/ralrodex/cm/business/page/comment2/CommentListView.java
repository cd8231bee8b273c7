package com.ralrodex.cm.business.page.comment2;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;

import java.util.List;

public interface CommentListView extends PageView {
    void showComments(List<CommentItemBean> data);

    /**
     * Supplies the edit view that the CommentRequest is built with.
     */
    EditSubmitContact.EditSubmitContactIView getEditView();
}
