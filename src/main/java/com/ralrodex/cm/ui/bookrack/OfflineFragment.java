/*
 * Bookrack tab listing offline books in a grid. When it becomes visible, it reloads books from
 * OfflineUtils if the list is empty or a refresh is flagged. It then asks the server which books
 * are online, which sets each book's auto-update flag, shows storage usage and listens to
 * DownloadManager2. When hidden, it stops listening and deletes books whose auto-update flag is
 * false. Download status changes update only the matching books in place. Deleting selected books
 * reports statistics by book name and removes the books by id.
 */
package com.ralrodex.cm.ui.bookrack;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.manager.DownloadListener;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.FileSizeUtils;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Consumer;

/**
 * 离线阅读
 */

public class OfflineFragment extends AbsBookrackItemFragment<OfflineBookInfo> {
    private GridView gridView;
    private PullToRefreshLayout refreshLayout;
    private PromptLayout promptHelper;//提示
    private TextView fileSizeText;

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // All view and adapter setup happens here, and no presenter is returned.
        inflateView(R.layout.fragment_offline);
        initViews();
        initList();
        return null;
    }

    private void initViews() {
        gridView = (GridView) findView(R.id.grid_view);
        refreshLayout = (PullToRefreshLayout) findView(cn.jzvd.R.id.pull_layout);
        promptHelper = refreshLayout.getPromptLayoutHelper();
        fileSizeText = (TextView) findView(R.id.offline_file_size_tv);

        // The size text starts hidden. updateFileSize still fills it in, but nothing here shows
        // it.
        fileSizeText.setVisibility(View.GONE);
    }

    public void updateFileSize() {
        // The runnable executes 500 ms later, so it first checks that the fragment is still
        // attached and the activity still alive before touching views or calling getString.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached() || !isAdded() || getActivity() == null
                        || getActivity().isFinishing()) {
                    return;
                }
                // Any failure while measuring storage is printed and leaves the previous text in
                // place.
                try {
                    String path = OfflineUtils.getStoragePath();
                    File file = new File(path);
                    // The first figure is the total size of the offline folder; the second is the
                    // usable space on the volume holding it.
                    String offlineSize = FileSizeUtils.format(FileUtil.getFolderSize(file));
                    String usableSize = FileSizeUtils.format(file.getUsableSpace());
                    fileSizeText.setText(getString(R.string.offline_file_size, offlineSize, usableSize));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    private void initList() {
        adapter = new ClassItemAdapter<>(getActivity(), OfflineBookItemHolder.class);
        gridView.setAdapter(adapter);
        // selector receives item clicks and tracks the selection over the same adapter.
        gridView.setOnItemClickListener(selector);
        selector.setAdapter(adapter);

        //加载更多设置
        refreshLayout.setCanPullUp(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh only reloads local data, skips the online sync, and reports
                // success at once.
                reloadBooks();
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.NO_MORE);
            }

        });
        // The loading prompt stays until reloadBooks either shows the empty prompt or hides it.
        promptHelper.showLoading();
    }

    private void reloadIfChanged() {
        if (adapter == null) {
            return;
        }
        // A list that already has items is kept unless OfflineUtils flags a refresh. An empty list
        // is always reloaded.
        if (adapter.getCount() > 0 && !OfflineUtils.getNeedRefresh()) {
            return;
        }
        reloadBooks();
        // The sync runs after reloadBooks so that it sends the freshly loaded list.
        syncOnlineState();
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {

    }

    private void reloadBooks() {
        if (adapter == null) {
            return;
        }
        List<OfflineBookInfo> info = OfflineUtils.getOfflineBooks();
        adapter.setData(info);
        if (adapter.getCount() == 0) {
            // An empty result shows a prompt in place of the grid.
            promptHelper.showPrompt(32);
        } else {
            promptHelper.hide();
        }
    }

    private void syncOnlineState() {
        // The callback updates the book objects in this captured list and then calls
        // notifyDataSetChanged.
        final List<OfflineBookInfo> list = adapter.getData();
        // The whole book list goes to the server as one JSON string. An empty string means no
        // request is sent.
        String idList = JsonUtils.toJson(list);
        if (StringUtils.isEmpty(idList)) {
            return;
        }
        ApiServices.getBookApi().getOnLineState(idList).loadOnMainThread().subscribe(new Consumer<BookListBean>() {
            @Override
            public void accept(BookListBean bookListBean) throws Exception {
                // Server books are paired with local books by equal getId(), and each pair copies
                // the server's online state into the local book.
                ListPairer.matchLists(list, bookListBean.gList(), new ListPairer.PairCallback() {
                    @Override
                    public void onMatch(Object aItem, Object bItem) {
                        updateOnlineState((OfflineBookInfo) aItem, (BookItemBean) bItem);
                    }

                    @Override
                    public boolean isMatch(Object aItem, Object bItem) {
                        return isSameBook((OfflineBookInfo) aItem, (BookItemBean) bItem);
                    }

                    private boolean isSameBook(OfflineBookInfo a, BookItemBean b) {
                        return a.getId().equals(b.getId());
                    }

                    private void updateOnlineState(OfflineBookInfo aItem, BookItemBean bItem) {
                        // This flag then drives the cell's offline marker, whether a click opens
                        // the chapter screen, and whether savePendingBooks deletes the book.
                        aItem.setAutoUpdate(bItem.isOnLine());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        if (isVisibleToUser) {
            //切换窗口后更新数据
            reloadIfChanged();
            updateFileSize();
            // The listener is attached only while the tab is visible, so status changes that
            // arrive while it is hidden are not applied to the list.
            DownloadManager2.getInstance().addListener(downloadListener);
        } else {
            DownloadManager2.getInstance().removeListener(downloadListener);
            // When the tab is hidden, books whose auto-update flag is false are deleted from
            // offline storage.
            savePendingBooks();
        }
    }

    private void savePendingBooks() {
        if (adapter == null) {
            return;
        }
        ArrayList<String> bookIds = new ArrayList<>();
        // Entries are checked with instanceof, so anything that is not an OfflineBookInfo is
        // skipped.
        for (Object o : adapter.getData()) {
            if (o instanceof OfflineBookInfo) {
                OfflineBookInfo book = (OfflineBookInfo) o;
                if (!book.isAutoUpdate()) {
                    bookIds.add(book.bookId);
                }
            }
        }
        if (bookIds.isEmpty()) {
            return;
        }
        OfflineUtils.deleteBooks(bookIds);
    }

    @Override
    protected void onItemClicked(int position) {
        OfflineBookInfo bookInfo = adapter.getItem(position);
        // Books whose auto-update flag is false ignore clicks.
        if (!bookInfo.isAutoUpdate()) {
            return;
        }
        ActivityNavigator.openOfflineChapters(getActivity(), bookInfo);
    }

    @Override
    protected void onDeleteStart() {
        List<OfflineBookInfo> books = selector.getSelectedItems();
        if (books == null) {
            return;
        }
        // selectedIds is filled with book names, which serve as the statistics labels, not with
        // book ids.
        selectedIds.clear();
        for (OfflineBookInfo book : books) {
            selectedIds.add(book.bookName);
        }

        for (String id : selectedIds) {
            UmengStatistics.getInstance().delete(getTitle(), id);
        }
    }

    @Override
    protected void onDeleteSuccess() {
        List<OfflineBookInfo> books = selector.getSelectedItems();
        if (books == null) {
            return;
        }
        selectedIds.clear();
        for (OfflineBookInfo book : books) {
            selectedIds.add(book.bookName);
        }

        // The deletion itself works on ids taken from the selected items, unlike the name-based
        // statistics around it.
        OfflineUtils.deleteBooks(Arrays.asList(CountFormatter.toIds(selector.getSelectedItems())));

        for (String id : selectedIds) {
            UmengStatistics.getInstance().delete_success(getTitle(), id);
        }
        // After deleting, the list and the storage figure are refreshed.
        reloadBooks();
        updateFileSize();
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onTasksAdded(List<DownloadTask> tasks) {

        }

        @Override
        public void onStatusChange(List<DownloadTask> tasks) {
            onDownloadChanged(tasks);
        }

        @Override
        public void onTasksRemoved(List<DownloadTask> tasks) {

        }
    };

    private void onDownloadChanged(List<DownloadTask> tasks) {
        Set<String> keys = new HashSet<>();
        for (DownloadTask task : tasks) {
            // Task keys are compared with bookId. For example, a task whose key is "b1" updates
            // only the book whose bookId is "b1".
            keys.add(OfflineUtils.getTaskKey(task));
        }
        List<OfflineBookInfo> books = adapter.getData();
        if (books != null) {
            for (OfflineBookInfo book : books) {
                if (keys.contains(book.bookId)) {
                    OfflineUtils.updateBookStatus(book);
                }
            }
        }
        // The grid is redrawn even when no book matched.
        adapter.notifyDataSetChanged();
        updateFileSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isListEmpty() {
        // A missing adapter counts as an empty list.
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public String getTitle() {
        return "";
    }


}
