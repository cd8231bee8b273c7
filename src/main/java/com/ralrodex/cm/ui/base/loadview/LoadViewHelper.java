/*
 * Links a BaseDataLoader to a PullToRefreshLayout and its PromptLayout in both directions.
 * Pull-down and load-more gestures start loader calls. The loader's state changes show the loading
 * indicator and finish the matching gesture with a success or failure code. The host calls
 * initDataMgr at creation, initPullLayout once views exist, onViewVisibleToUser on visibility
 * changes, and release at destruction.
 */
package com.ralrodex.cm.ui.base.loadview;

import android.view.View;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.data.loader.DataLoadListener;
import com.ralrodex.cm.data.loader.LoadStateListener;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public class LoadViewHelper {

    private static final String TAG = "LoadViewHelper";
    /**
     * Set by initDataMgr and cleared by release; the gesture, visibility, loading and release
     * paths return early while it is null.
     */
    private BaseDataLoader dataMgr;
    private PullToRefreshLayout pullLayout;
    /**
     * Either set directly or taken lazily from pullLayout by getPromptLayoutHelper, then cached.
     */
    private PromptLayout promptLayoutHelper;

    /**
     * Registered on the loader in initDataMgr and removed in release.
     */
    private LoadStateListener dataMgrListener = new LoadStateListener() {
        @Override
        public void onStateChanged(int curState, int oldState, int errorCode) {
            LogUtils.debug(TAG, "curState:" + curState + "  oldState:" + oldState + "  errorCode:" + errorCode);

            // 1: 加载中, 0: 加载结束
            if (1 == curState) {
                // The full-screen loading indicator appears only while the loader has no data, so
                // a refresh over existing content shows none.
                showLoadingState();
            } else if (curState == 0) {
                if (getPromptLayoutHelper() != null) {
                    getPromptLayoutHelper().hideLoading();
                }
                // The state being left tells which gesture to end; for example, leaving state 2
                // with errorCode 0 calls finishRefresh(0).
                tryFinishLoad(oldState, errorCode);

            }
        }
    };

    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout main) {
            if (dataMgr == null) {
                // Without a loader the gesture must still be ended, here with result 1.
                main.finishRefresh(1);
                return;
            }
            dataMgr.loadNewData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout main) {
            if (dataMgr == null) {
                main.finishLoadMore(1);
                return;
            }

            // loadMoreData is not called when hasMoreData is false; either failure ends the
            // gesture with result 2 at once, otherwise it stays open until the loader leaves state
            // 3.
            if (!dataMgr.hasMoreData() || !dataMgr.loadMoreData()) {
                main.finishLoadMore(2);
            }
        }
    };

    public void initDataMgr(BaseDataLoader dataMgr, DataLoadListener listener) {
        LogUtils.debug(TAG, hashCode() + " initDataMgr:  dataMgr" + dataMgr);

        // Passing the loader already held does nothing, so listeners are not set a second time.
        if (dataMgr == null ||  dataMgr == this.dataMgr) {
            return;
        }
        this.dataMgr = dataMgr;
        this.dataMgr.setListener(listener);
        this.dataMgr.setStateListener(dataMgrListener);
    }

    public void initPullLayout(PullToRefreshLayout layout) {
        LogUtils.debug(TAG, "initPullLayout");
        // Same rule as initDataMgr: the refresh listener is attached once per layout object.
        if (layout == null || layout == this.pullLayout) {
            return;
        }
        LogUtils.debug(TAG, "init succeed");
        this.pullLayout = layout;

        this.pullLayout.setOnRefreshListener(refreshListener);
    }

    public void setPromptLayoutHelper(PromptLayout helper) {
        this.promptLayoutHelper = helper;
    }

    public PromptLayout getPromptLayoutHelper() {
        // Once cached, this prompt is kept until reset, even if a different pull layout is bound
        // later.
        if (promptLayoutHelper != null) {
            return promptLayoutHelper;
        }
        if (pullLayout != null) {
            promptLayoutHelper = pullLayout.getPromptLayoutHelper();
        }

        return promptLayoutHelper;
    }

    public void onViewVisibleToUser(boolean isViewVisibleToUser) {

        LogUtils.debug(TAG, hashCode() + " onViewVisibleToUser  mDataMgr:" + dataMgr + " isViewVisibleToUser " + isViewVisibleToUser);

        if (dataMgr == null) {
            return;
        }

        if (isViewVisibleToUser) {
            dataMgr.refresh();
        } else {
            dataMgr.onStart();
        }
    }

    public void reset() {
        // Only view references are cleared; the loader and its listeners stay registered.
        promptLayoutHelper = null;
        pullLayout = null;
    }

    public void release() {
        if (dataMgr == null) {
            return;
        }
        // Listeners are removed before onCleared, so nothing the loader reports while clearing
        // reaches the host.
        this.dataMgr.setListener(null);
        this.dataMgr.setStateListener(null);
        this.dataMgr.onCleared();
        this.dataMgr = null;
    }

    private void tryFinishLoad(int oldState, int errorCode) {
        if (pullLayout == null) {
            return;
        }

        // 0: 成功, 1: 失败
        int resultCode = errorCode == 0 ? 0 : 1;
        // 2: 下拉刷新, 3: 加载更多
        if (2 == oldState) {
            LogUtils.debug(TAG, "tryFinishLoad" + resultCode);
            pullLayout.finishRefresh(resultCode);
        } else if (3 == oldState) {
            pullLayout.finishLoadMore(resultCode);
        }
    }

    private void showLoadingState() {
        if (getPromptLayoutHelper() == null) {
            return;
        }

        if (dataMgr != null && dataMgr.isEmptyData()) {
            getPromptLayoutHelper().showLoading();
        }
    }

    public BaseDataLoader getDataMgr() {
        return dataMgr;
    }


    public boolean showErrorPrompt(int status) {
        // Without a prompt layout nothing is shown, and false tells the caller the status was not
        // handled.
        if (getPromptLayoutHelper() == null) {
            return false;
        }

        // A warning status over empty data shows a retry prompt and returns true; if data is
        // already present, a warning only hides the prompt.
        if (ResultCodes.isWarningCode(status) && dataMgr.isDataEmpty()) {
            // 10: 网络错误提示，点击重新加载
            getPromptLayoutHelper().showPromptWithRetry(10, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads from the start, the same call a pull-down refresh makes.
                    dataMgr.loadNewData();
                }
            });

            return true;
        } else if (dataMgr.isDataEmpty()) {
            // 11: 空数据提示
            getPromptLayoutHelper().showPrompt(11);
        } else {
            getPromptLayoutHelper().hidePrompt();
        }

        return false;
    }
}
