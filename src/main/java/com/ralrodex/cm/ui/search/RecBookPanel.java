/*
 * Loads recommended books from the server into a grid inside a container chosen by the caller, and
 * opens a book's detail page when a cell is tapped. attach must be called first: it records the
 * activity, search view and container id, wires the grid to a fresh adapter, then starts the load.
 * After each load the panel shows or hides the container and tells the search view whether the
 * list came back empty.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.base.RecBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐阅读模块
 *
 */
public class RecBookPanel extends ClickBinder implements AdapterView.OnItemClickListener {
    private Activity activity;
    private GridView grid;
    private RecBookAdapter adapter;
    private SearchContract.View2 view;

    private int containerId;
    private LinearLayout container;
    /**
     * The panel's own reference to the last loaded list; the adapter copies it in the same order,
     * so grid positions index both lists alike.
     */
    private List<RecBookBean> books;

    public RecBookPanel attach(Activity activity, SearchContract.View2 view, int containerId) {
        this.activity = activity;
        this.view = view;
        this.containerId = containerId;

        bindViews();
        loadRecBooks();

        return this;
    }

    private void bindViews() {
        books = new ArrayList<>();
        container = activity.findViewById(containerId);
        grid = container.findViewById(R.id.rec_book_gridview);
        adapter = new RecBookAdapter(activity);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }


    /**
     * 加载推荐的书籍列表
     */
    public void loadRecBooks() {
        Api.build().Search_getRecBook().start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType apiType, Object data, Object keyData) {
                // Replaces the list reference wholesale, then redraws from it.
                books = (List<RecBookBean>) data;
                refreshView();
            }

            @Override
            public boolean onTaskFailed(ApiType apiType, int errorcode, String msg, Object keyData) {
                return super.onTaskFailed(apiType, errorcode, msg, keyData);
            }
        });
    }

    private void refreshView() {
        // An empty result hides the container and flags the search view as empty; otherwise the
        // flag is cleared and the adapter receives a copy of the books.
        if (CollectionUtils.isEmpty(books)) {
            container.setVisibility(View.GONE);
            view.setRecBooksEmpty(true);
        } else {
            view.setRecBooksEmpty(false);
            container.setVisibility(View.VISIBLE);
            adapter.setBooks(books);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position comes from the grid, which mirrors this list through the adapter's copy.
        RecBookBean book = books.get(position);
        if (book == null) {
            return;
        }
        // 打开详情页
        ActivityNavigator.openBookDetails(activity, book.bookId, book.bookName,"");
    }
}
