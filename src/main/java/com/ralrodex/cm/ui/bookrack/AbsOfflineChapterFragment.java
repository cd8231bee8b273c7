/*
 * Lists the offline chapters of one book, which comes from the host activity's intent, and lets
 * the user pause or start all downloads and delete selected chapters. loadData calls the
 * subclass's loadBooks on a background thread and applies the result on the main thread through
 * updateList. updateList refreshes the adapter, the book's status and the pause/start-all button.
 * A DownloadManager2 listener, added in onInitView and removed in onDestroy, redraws rows when
 * this book's tasks make progress and reloads the list when a status changes while the page is
 * visible. setEditMode switches between the normal bottom bar and a delete bar that works on the
 * selector's checked rows.
 */
package com.ralrodex.cm.ui.bookrack;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.db.ReadChapterDao;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.cm.data.info.OfflineState;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.ralrodex.fk3.adapter.ItemSelector;
import com.ralrodex.framework.download.manager.DownloadListener;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ThreadUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;

import java.util.List;

public abstract class AbsOfflineChapterFragment extends AbsLoadFragment {
    protected ClassItemAdapter<OfflineChapterInfo> adapter;
    protected PromptLayout promptHelper;

    public PullableListView listView;
    private PullToRefreshLayout pullLayout;
    private View bottomLayout;

    private boolean loading;

    private TextView optAllText;

    private FrameLayout allLayout;

    private TextView deleteText;
    private TextView showMenuText;
    private TextView bookDetailText;

    private OfflineBookInfo bookInfo;

    /**
     * Chooses what the all button does: pause when true, start when false. It is true until the
     * first updateList, which recomputes it from the loaded chapters.
     */
    private boolean showPauseAll = true;

    private OfflineChapterActivity activity;

    /**
     * Icon size in dp, converted to pixels when the drawable bounds are set.
     */
    public static final int ICON_WIDTH = 10;
    public static final int ICON_HEIGHT = 16;

    private ItemSelector<OfflineChapterInfo> selector = new ItemSelector<OfflineChapterInfo>() {
        @Override
        public void syncCheckBox(boolean checked) {
            // activity is set only when the host is an OfflineChapterActivity, so this callback
            // checks for null.
            if (activity != null) {
                activity.setAllChecked(checked);
            }
        }

        @Override
        public void onHasSelectionChanged(boolean hasSelection) {
            super.onHasSelectionChanged(hasSelection);
            deleteText.setEnabled(!hasSelection);
        }
    };

    private Drawable stopDrawable;
    private Drawable startDrawable;

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onProgressChange(final List<DownloadTask> task) {
            refreshItems(task);
        }

        @Override
        public void onStatusChange(final List<DownloadTask> task) {
            LogUtils.debug(logTag, "onStatusChange");
            // Status changes reload the list only while the page is visible; a hidden page loads
            // again in onResume.
            if (isVisibleToUser()) {
                loadData();
            }
        }

        @Override
        public void onTasksFinished(List<DownloadTask> task) {
        }
    };

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Every later load, button update and click uses bookInfo, so the intent must carry this
        // extra.
        bookInfo = getActivity().getIntent().getParcelableExtra("bookOfflineInfo");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        if (getActivity() instanceof OfflineChapterActivity) {
            activity = (OfflineChapterActivity) getActivity();
        }
        inflateView(R.layout.fragment_offline_list);
        // The views must be bound before setupList, which uses listView and pullLayout.
        bindViews();
        setupList();
        // The listener is added after setupList, so refreshItems always has an adapter to check.
        DownloadManager2.getInstance().addListener(downloadListener);

        stopDrawable = ViewUtils.getDrawable(R.drawable.pathbtn_bookcase_off_line_download_all_stop);
        startDrawable = ViewUtils.getDrawable(R.drawable.pathbtn_bookcase_off_line_download_all_start);

        // setCompoundDrawables draws a drawable at its current bounds, so both icons are given a
        // fixed 10 by 16 dp box here, before updateButtons uses them.
        stopDrawable.setBounds(0, 0, ViewUtils.dp2px(ICON_WIDTH), ViewUtils.dp2px(ICON_HEIGHT));
        startDrawable.setBounds(0, 0, ViewUtils.dp2px(ICON_WIDTH), ViewUtils.dp2px(ICON_HEIGHT));
    }

    protected void bindViews() {
        listView = (PullableListView) findView(R.id.fragment_list_listview);
        pullLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        optAllText = (TextView) findView(R.id.text_opt_all);
        allLayout = (FrameLayout) findClickableView(R.id.text_all_layout);
        deleteText = (TextView) findClickableView(R.id.text_delete);
        showMenuText = (TextView) findClickableView(R.id.text_show_menu);
        bottomLayout = findView(R.id.fragment_offline_bottom_layout);
        bookDetailText = (TextView) findClickableView(R.id.text_book_detail);
        promptHelper = pullLayout.getPromptLayoutHelper();
    }

    private void setupList() {
        adapter = new ClassItemAdapter<>(getActivity(), OfflineChapterHolder.class);
        // The downloading flag is stored on the adapter once, when the list is created.
        adapter.putExtra("offline_isdownloading", isDownloading());
        selector.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(selector);
        // Both pull gestures are off. If a refresh still fires, it reloads the data, and load-more
        // reports that there is nothing more.
        pullLayout.setCanPullDown(false);
        pullLayout.setCanPullUp(false);
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                view.loadMoreFinish(PullToRefreshLayout.NO_MORE);
            }
        });
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisible) {
        super.onVisibleToUserChanged(isVisible);
        // Each time the finished-downloads page becomes visible, it reads the book's read chapter
        // ids again and gives them to the adapter.
        if (isVisible && this instanceof OfflineDownSucceedFragment) {
            List<String> readChapterList = ReadChapterDao.getReadChapterIds(bookInfo.bookId);
            adapter.putExtra("read_chapter_list", readChapterList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this instanceof OfflineDownLoadingFragment) {
            // The downloading page shows the loading prompt before each reload on resume.
            promptHelper.showLoading();
        }
        loadData();
    }

    protected void loadData() {
        LogUtils.debug(logTag, "loadData 1");
        if (adapter == null) {
            // The empty prompt is shown if loadData runs before setupList has created the adapter.
            promptHelper.showPrompt(getEmptyState());
            return;
        }
        // loading stops overlapping loads. It is set before the background task starts and cleared
        // on the main thread once the list is applied.
        if (loading) {
            return;
        }
        loading = true;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<OfflineChapterInfo> list = loadBooks(bookInfo.bookId);
                // The result is posted to the main thread because updateList changes the adapter
                // and the views.
                CMApp.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(logTag, "loadData 2 list size:" + list.size());
                        updateList(list);
                        pullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        loading = false;
                    }
                });
            }
        });
        LogUtils.debug(logTag, "loadData 3");
    }

    protected abstract List<OfflineChapterInfo> loadBooks(String id);

    protected abstract boolean isDownloading();

    @Override
    protected BaseDataLoader createDataMgr() {
        return null;
    }

    protected abstract int getEmptyState();

    private void updateList(List<OfflineChapterInfo> list) {
        long time = System.currentTimeMillis();
        LogUtils.debug(logTag, "updateList start");
        if (adapter == null) {
            return;
        }

        adapter.setData(list);
        // The loaded chapters are stored on bookInfo before OfflineUtils.updateBookStatus runs.
        // updateButtons then reads the bookInfo.state that this call leaves.
        bookInfo.chapters = list;
        OfflineUtils.updateBookStatus(bookInfo);
        LogUtils.debug(logTag, bookInfo.state + "");
        // showPauseAll is true if any loaded chapter is running. For example, three chapters with
        // one running gives "pause all". With none running, the button shows "start all".
        showPauseAll = false;
        for (OfflineChapterInfo item : list) {
            if (OfflineUtils.isRunning(item)) {
                showPauseAll = true;
                break;
            }
        }
        updateButtons();
        LogUtils.debug(logTag, adapter.getCount() + " mAdapter.getCount()  updateList");
        LogUtils.debug(logTag, list.size() + " list.size  updateList");
        // Whether to show the empty prompt depends on the adapter's count after setData, not on
        // list.size().
        if (adapter.getCount() == 0) {
            promptHelper.showPrompt(getEmptyState());
        } else {
            promptHelper.hidePrompt();
        }
        LogUtils.debug(logTag, "updateList end time:" + (System.currentTimeMillis() - time));
    }

    private void updateButtons() {
        // The all button is shown only while the book is RUNNING or PAUSED. In every other state
        // it is gone, whatever showPauseAll says.
        if (bookInfo.state == OfflineState.RUNNING || bookInfo.state == OfflineState.PAUSED) {
            if (showPauseAll) {
                allLayout.setVisibility(View.VISIBLE);
                optAllText.setText(R.string.pause_all);
                optAllText.setCompoundDrawables(stopDrawable, null, null, null);
            } else {
                allLayout.setVisibility(View.VISIBLE);
                optAllText.setText(R.string.start_all);
                optAllText.setCompoundDrawables(startDrawable, null, null, null);
            }
        } else {
            allLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Progress updates do not reload the data. They redraw the rows only when a task in the batch
     * has this book's key, and they stop at the first match, so each batch causes at most one
     * redraw.
     */
    private void refreshItems(final List<DownloadTask> list) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        for (DownloadTask item : list) {
            if (bookInfo.getId().equals(OfflineUtils.getTaskKey(item))) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_all_layout:
                LogUtils.debug(logTag, bookInfo.state + "click opt all");
                onSelectAllClick();
                break;
            case R.id.text_delete:
                deleteSelected();
                break;
            case R.id.text_show_menu:
                CustomEventManager.getInstance().putParam("viewName", getTitle());
                UmengStatistics.getInstance().clickdownload(getTitle(), bookInfo.bookName);
                // Opens chapter selection for this book, after logging the click under this page's
                // title.
                ActivityNavigator.openChapterSelect(getActivity(), bookInfo, true, getTitle());
                break;
            case R.id.text_book_detail:
                ActivityNavigator.openBookDetails(getActivity(), bookInfo.bookId, bookInfo.bookName, getTitle());
            default:
                break;
        }
    }

    private void onSelectAllClick() {
        // The action comes from showPauseAll as computed by the last updateList, so it matches the
        // label currently shown.
        if (showPauseAll) {
            pauseAll();
        } else {
            startAll();
        }
    }

    /**
     * Pauses each running chapter that has a download task. The list is not reloaded here.
     */
    private void pauseAll() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        List<OfflineChapterInfo> data = adapter.getData();
        for (OfflineChapterInfo item : data) {
            if (OfflineUtils.isRunning(item) && item.downloadTask != null) {
                DownloadManager2.getInstance().pause(item.downloadTask.getId());
            }
        }
    }

    /**
     * Resumes each chapter that OfflineUtils.isPending reports and that has a download task.
     */
    private void startAll() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        List<OfflineChapterInfo> data = adapter.getData();
        for (OfflineChapterInfo item : data) {
            if (OfflineUtils.isPending(item) && item.downloadTask != null) {
                DownloadManager2.getInstance().resume(item.downloadTask.getId());
            }
        }
    }

    private void deleteSelected() {
        if (selector == null) {
            return;
        }
        // Nothing happens, and no dialog is shown, when no row is checked.
        final List<OfflineChapterInfo> selected = selector.getSelectedItems();
        if (selected == null) {
            return;
        }
        if (selected.isEmpty()) {
            return;
        }
        UmengStatistics.getInstance().delete(getTitle(), bookInfo.bookName);
        MTDialog dialog = new MTDialog(getActivity());
        dialog.setMessage(R.string.dialog_bookrack_delete);
        dialog.setPositiveButton(
                R.string.dialog_delete_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // selected was taken when delete was tapped, so these are the rows that
                        // were checked then.
                        String[] chapterIdsStrings = CountFormatter.toIds(selected);
                        OfflineUtils.deleteChapters(bookInfo.bookId, chapterIdsStrings);
                        activity.exitEditMode();
                        UmengStatistics.getInstance().delete_success(getTitle(), bookInfo.bookName);
                        // loadData is asynchronous, so the updateButtons call below still sees the
                        // book state from before the delete. updateList calls updateButtons again
                        // once the reload has been applied.
                        loadData();
                        updateButtons();
                    }
                });
        dialog.setCancelButton(R.string.dialog_delete_canel_btn);
        dialog.show();
    }

    public void dispatchVisibleHint(boolean isVisibleToUser) {
        if (selector != null) {
            // The visibility flag is passed to selectAll, which checks every row or clears all
            // rows.
            selector.selectAll(isVisibleToUser);
        }
    }

    public void setEditMode(boolean isInEditMode) {
        if (selector != null) {
            selector.setSelectMode(isInEditMode);
            // Each switch of edit mode resets the host's select-all checkbox to unchecked.
            activity.setAllChecked(false);
        }
        ViewUtils.setVisible(showMenuText, !isInEditMode);
        ViewUtils.setVisible(bookDetailText, !isInEditMode);
        if (isInEditMode) {
            // The bottom bar is red in edit mode and white otherwise. Delete is visible only in
            // edit mode, while the menu and detail buttons are visible only outside it.
            bottomLayout.setBackgroundColor(ViewUtils.getColor(R.color.standard_theme_red));
        } else {
            bottomLayout.setBackgroundColor(Color.WHITE);
        }
        // Outside edit mode, only the downloading page shows the all button. A later updateButtons
        // can still change its visibility based on the book state.
        if (this instanceof OfflineDownLoadingFragment) {
            ViewUtils.setVisible(allLayout, !isInEditMode);
        } else {
            ViewUtils.setVisible(allLayout, false);
        }
        ViewUtils.setVisible(deleteText, isInEditMode);
    }

    public boolean isEmpty() {
        // Also true before setupList has created the adapter.
        return adapter == null || adapter.getCount() == 0;
    }

    protected void setAllVisible(boolean isVisible) {
        ViewUtils.setVisible(allLayout, isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed here because the DownloadManager2 instance keeps it after the
        // fragment is gone.
        DownloadManager2.getInstance().removeListener(downloadListener);
    }
}
