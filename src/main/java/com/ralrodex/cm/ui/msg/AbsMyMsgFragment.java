package com.ralrodex.cm.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.ralrodex.cm.business.page.paging.PagingView;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.teltaza.base.data.bean.IListBean;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.fragment.AbsPageFragment;

/**
 * One tab of MyMessageActivity: a paged list loaded from createDataSource, whose new-message
 * count the subclass shows as a dot on its tab of the host (badgeHost).
 * Each load calls onDataReceived with the page, then onRefreshDone.
 */
public abstract class AbsMyMsgFragment extends AbsPageFragment implements PagingView<Object> {
    protected ListView listView;
    /** The hosting MyMessageActivity, which holds the tab dots. */
    protected MyMessageActivity badgeHost;
    /** True while the page is not shown to the user. */
    protected boolean hidden = true;
    /** Set each time the page comes into view: the next refresh done while shown zeroes the count. */
    protected boolean shouldResetCount;
    /** Set by a pull-to-refresh while the page is shown: the dot of what it brings in stays. */
    protected boolean skipBadgeClear;

    private PagingPresenter<Object> pageHelper;

    protected abstract PagingPresenter.DataSource createDataSource();

    /** Creates the list's adapter and sets it on listView. */
    protected abstract void initAdapter();

    /** Runs after each load has been handed to onDataReceived, and when the page comes into view. */
    protected abstract void onRefreshDone();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyMessageActivity) {
            badgeHost = (MyMessageActivity) context;
        }
    }

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        inflateView(R.layout.fragment_list);
        listView = findView(R.id.fragment_list_listview);
        listView.setDivider(null);
        initAdapter();
        pageHelper = new PagingPresenter<Object>(this, createDataSource());
        return pageHelper;
    }

    public PagingPresenter<Object> getPageHelper() {
        return pageHelper;
    }

    @Override
    public void showData(Object data) {
        onDataReceived(data);
        onRefreshDone();
    }

    /**
     * A load-more delivers the pages so far merged into one, and their rows replace the list's.
     * A full load is left to the subclass.
     */
    public void onDataReceived(Object data) {
        if (pageHelper.isLoadMore() && data instanceof IListBean) {
            ((BaseListAdapter) listView.getAdapter()).setData(((IListBean) data).gList());
        }
    }

    @Override
    public void onRefresh() {
        skipBadgeClear = !hidden;
        super.onRefresh();
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        hidden = !isVisibleToUser;
        if (isVisibleToUser) {
            shouldResetCount = true;
            // Data already shown is now seen: count and dot are handled at once, not at the next load.
            if (pageHelper != null && pageHelper.getPageData() != null) {
                onRefreshDone();
            }
        }
    }
}
