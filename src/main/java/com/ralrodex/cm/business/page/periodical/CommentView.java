/*
 * Contract CommentListPresenter drives: renders flattened rows, sizes the no-comment placeholder,
 * supplies the comment input view, shows the empty state.
 */
package com.ralrodex.cm.business.page.periodical;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.presenter.view.PageView;

import java.util.ArrayList;

public interface CommentView extends PageView {

    void showDetail(String title, ArrayList<?> details);

    int getCount();

    EditSubmitContact.EditSubmitContactIView getLoadStrategy();

    void showEmpty();
}
