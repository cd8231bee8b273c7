/*
 * Supplies the data source for a single book list: getCursorKey asks the category API for the list
 * whose id was passed to the constructor.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.SortBookListBean;

public class BookListTask extends BookListPresenter {
    private String bookListId;
    public BookListTask(String id){
        bookListId = id;
    }

    @Override
    protected DataSourceBuilder<SortBookListBean> getCursorKey() {
        return ApiServices.getCategoryApi().getBookList(bookListId);
    }
}
