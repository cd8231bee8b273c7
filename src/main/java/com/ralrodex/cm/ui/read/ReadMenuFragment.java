/*
 * Shows the chapter list as a side menu of the reader. createDataMgr reads bookId, seqNum,
 * chapterCount and original_price from the arguments and builds the ChapterListPresenter, while
 * onInitView builds a ListView of ChapterMenuItem rows. Pulling down or up sets the presenter's
 * direction with setBackward, or closes the animation at once with code 2 when there is nothing
 * further that way. onData replaces the adapter's list and restores the scroll position, and
 * handleStatus closes the animation and toggles an empty prompt. Tapping a row moves the
 * ReadActivity to that chapter and closes the menu.
 */
package com.ralrodex.cm.ui.read;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.ChapterListPresenter;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import java.util.ArrayList;
import java.util.List;

public class ReadMenuFragment extends AbsLoadFragment {
    private String bookId;
    private int seqNum;
    private ChapterListPresenter chapterProvider;
    private int originalPrice;
    private ListView listView;
    private ClassItemAdapter<ChapterItemBean> adapter;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.fragment_read_menu);

        initViews();
        initAdapter();
        initPullLayout();
    }

    private void initViews() {
        listView = (ListView) findView(R.id.list_view);

        findClickableView(R.id.layout_root);
        refreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        View toolbar = findClickableView(R.id.toolbar_layout);
        if (toolbar != null) {
            // Top padding comes from the "title_padding" argument, with 0 as the default.
            ViewUtils.setTopPadding(toolbar, getArguments().getInt("title_padding", 0));
        }
    }

    private void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), ChapterMenuItem.class);
        // ChapterMenuItem compares this with each row's seqNum to show the current-chapter marker.
        adapter.putExtra("seqNum", seqNum);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (getActivity() instanceof ReadActivity) {
                CustomEventManager.getInstance().putParam("viewName", "\u9605\u8bfb\u9875-\u53f3\u4fa7\u76ee\u5f55");
                ReadActivity ac = (ReadActivity) getActivity();
                // Jumps to the tapped row's chapter number, not its list position.
                ac.setReadProgress(adapter.getItem(i).seqNum);
                ac.closeMenu();
            }
        }
    };

    @Override
    protected void initPullLayout() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout refreshView) {
            // The pull-down direction is tied to hasNext and setBackward(true). The pull-up
            // direction is tied to hasPrevious and setBackward(false).
            if (chapterProvider.hasNext()) {
                chapterProvider.setBackward(true);
            } else {
                refreshView.finishRefresh(2);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout refreshView) {
            if (chapterProvider.hasPrevious()) {
                chapterProvider.setBackward(false);
            } else {
                refreshView.finishLoadMore(2);
            }
        }

    };

    @Override
    public void onData(Object data) {
        super.onData(data);

        // Set again on every data arrival, before setData, so rebound rows read it.
        adapter.putExtra("original_price", originalPrice);

        dispatchVisibleHint(true);
        int selection = -1;
        // An empty adapter means this is the first page. Then the view scrolls near the current
        // chapter. On a backward load it scrolls to where the old first row now sits; for example,
        // if the new list starts at seqNum 1 and the old top row was 21, selection is 20. A
        // forward load keeps the current scroll, since selection stays -1.
        final boolean firstLoad = adapter.getCount() == 0;
        final ArrayList<ChapterItemBean> list = chapterProvider.getChapters();
        if (firstLoad) {
            selection = findCurrentChapterIndex(list);
        } else if (chapterProvider.isBackward()) {
            selection = findChapterIndex(list, adapter.getItem(0).seqNum);
        }
        adapter.setData(list);
        if (selection >= 0) {
            listView.setSelection(selection);
        }
    }

    @Override
    public boolean handleStatus(int status) {
        dispatchVisibleHint(false);

        PromptLayout promptLayout = refreshLayout.getPromptLayoutHelper();
        if (promptLayout != null) {
            if (adapter.getCount() == 0) {
                // Shown only while the list is empty, and hidden once rows exist.
                promptLayout.showPrompt(42);
            } else {
                promptLayout.hidePrompt();
            }
        }

        return super.handleStatus(status);
    }

    private void dispatchVisibleHint(boolean visibleToUser) {
        // Maps visible to 0 and not visible to 1. The code goes to whichever animation matches the
        // presenter's current direction.
        int hint = visibleToUser ? 0 : 1;

        if (chapterProvider.isBackward()) {
            refreshLayout.finishRefresh(hint);
        } else {
            refreshLayout.finishLoadMore(hint);
        }
    }

    private int findCurrentChapterIndex(List<ChapterItemBean> list) {
        int selection = findChapterIndex(list, seqNum);
        // A match at index 5 gives 4, leaving one row visible above the current chapter. Indices 0
        // and 1, and -1 for not found, are returned unchanged.
        return selection > 1 ? selection - 1 : selection; // 不要置首
    }

    /**
     * Linear scan that returns the first match, or -1 for a null list or no match.
     */
    private int findChapterIndex(List<ChapterItemBean> list, int curSeqNum) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).seqNum == curSeqNum) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        bookId = getArguments().getString("bookId");
        // Defaults are seqNum 1, chapter count 0 and original price 0.
        seqNum = getArguments().getInt("seqNum", 1);
        int bookTotal = getArguments().getInt("chapterCount", 0);
        originalPrice = getArguments().getInt("original_price", 0);
        chapterProvider = new ChapterListPresenter(bookId, seqNum, bookTotal);
        return chapterProvider;
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the toolbar exits the reader, and only when hosted by a ReadActivity.
        if (v.getId() == R.id.toolbar_layout) {
            if (getActivity() instanceof ReadActivity) {
                CustomEventManager.getInstance().putParam("viewName", "\u9605\u8bfb\u9875-\u53f3\u4fa7\u76ee\u5f55");
                ((ReadActivity) getActivity()).exitReader();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public String getTitle() {
        return "";
    }

}
