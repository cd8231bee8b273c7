/*
 * Contract for a page that shows a user's book list bean.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;

public interface BookListView extends PageView {

    void showBooks(BookListBean books);
}
