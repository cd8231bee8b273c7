/*
 * Base for loaders that fetch data through an ApiRequestTask built by the subclass and keep the
 * result in mData. A single load-state field gates every entry point: refresh and tryStartLoad
 * start a first load, loadNewData starts a refresh and loadMoreData requests a cursor page, with
 * one call tracked at a time. Results come back through mApiResponseListener. It parses them
 * according to the state that started the request, passes data or error codes to the
 * DataLoadListener, then returns the state to idle and reports the change to the
 * LoadStateListener.
 */
package com.ralrodex.cm.data.loader;

import com.ralrodex.cm.data.request.ApiRequestTask;
import com.ralrodex.cm.loader.DataLoader;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.data.base.Emptiable;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.annotations.NonNull;

import java.util.List;

public abstract class BaseDataLoader {
    protected String mTag = getClass().getSimpleName();
    protected String mNextCursor;
    protected Object mData;
    protected DataLoadListener mListener;
    private LoadStateListener mStateListener;
    private boolean mIsRefreshing;
    private long mLastLoadTime;
    private boolean mPendingReload;
    private DataLoader mCurrentCall;
    private boolean mCancelled;

    // 0: idle, 1: first load, 2: refresh, 3: load more
    private int mLoadState = 0;

    public void setListener(DataLoadListener listener) {
        mListener = listener;
    }

    public void setStateListener(LoadStateListener stateListener) {
        mStateListener = stateListener;
    }

    public void onStart() {
    }

    public void onCleared() {

    }

    /**
     * Starts a first load if one is needed. If none started, a pending reload flag set by
     * setNeedReload, together with cached data, makes it redeliver mData with code 0. The flag is
     * cleared either way.
     */
    public void refresh() {
        tryStartLoad();
        if (mPendingReload && getLoadState() == 0 && !isDataEmpty()) {
            dispatchCode(0);
        }

        mPendingReload = false;
    }

    protected void tryStartLoad() {
        LogUtils.log(mTag, "tryStartLoadData");
        if (!isNeedLoadData()) {
            return;
        }

        mIsRefreshing = false;
        setLoadState(1);
        doLoad();
    }

    /**
     * Loads only from idle, and then only if nothing has loaded successfully yet or CacheManager
     * reports the labels updated since mLastLoadTime.
     */
    protected boolean isNeedLoadData() {
        int[] labels = getUpdateLabels();
        boolean isLabelUpdate = CacheManager.getInstance().isLabelUpdated(labels, mLastLoadTime);

        boolean hasLoaded = mLastLoadTime > 0;
        LogUtils.log(mTag, "isNeedLoadData() isLabelUpdate: " + isLabelUpdate
                + "  mLoadState:" + mLoadState + "  hasLoaded:" + hasLoaded);
        return mLoadState == 0 && (!hasLoaded || isLabelUpdate);
    }

    protected int[] getUpdateLabels() {
        return null;
    }

    public void resetLastLoadTime() {
        mLastLoadTime = 0;
    }

    /**
     * Returns false only when a refresh is already running. Any other call in flight is cancelled
     * first, by dropping its listeners and its reference, before the refresh starts.
     */
    public boolean loadNewData() {
        LogUtils.log(mTag, "startLoadNewData");
        if (2 == mLoadState) {
            return false;
        }

        cancelCurrentCall();

        mIsRefreshing = true;
        setLoadState(2);
        return doLoad();
    }

    protected void cancelCurrentCall() {
        if (mCurrentCall != null) {
            mCurrentCall.clearListeners();
            mCurrentCall = null;
            mCancelled = true;
        }
        setLoadState(0);
    }

    /**
     * Rejected unless the loader is idle and has a non-empty next cursor; otherwise it starts a
     * state-3 request.
     */
    public boolean loadMoreData() {
        LogUtils.log(mTag, "startLoadMoreData");
        if (getLoadState() != 0) {
            return false;
        }
        if (!hasMoreData()) {
            return false;
        }
        setLoadState(3);
        doLoad();

        return true;
    }

    public boolean hasMoreData() {
        LogUtils.log(mTag, mNextCursor + "mNextCursor");
        return !StringUtils.isEmpty(mNextCursor);
    }

    /**
     * @return whether a request was started
     */
    protected boolean doLoad() {
        mCancelled = false;
        ApiRequestTask requestTask = createRequest();
        if (requestTask == null) {
            setLoadState(0);
            return false;
        }
        // Callers set the load state before doLoad, and prepareRequest reads it to decide whether
        // to add the cursor.
        prepareRequest(requestTask);

        // runTasks is true when the request holds no tasks, so nothing is sent and the loader
        // returns to idle.
        if (requestTask.runTasks()) {
            setLoadState(0);
            return false;
        }

        requestTask.setResultListener(mApiResponseListener);
        mCurrentCall = (DataLoader) requestTask;
        requestTask.start();
        return true;
    }

    protected abstract DataLoader createRequest();

    private void prepareRequest(ApiRequestTask requestTask) {
        // Load-more requests carry mNextCursor under the key "cursor"; refreshes set priority 102
        // on every task.
        if (3 == getLoadState()) {
            requestTask.onUpdate(getCursorKey(), mNextCursor);
        }
        if (mIsRefreshing) {
            requestTask.ensureHandler();
        }
    }

    @NonNull
    private String getCursorKey() {
        return "cursor";
    }

    private TaskManager.ResultListener<Object> mApiResponseListener =
            new TaskManager.ResultListener<Object>() {
                @Override
                public boolean onResult(TaskResult<Object> result) {
                    mCurrentCall = null;

                    if (result.isSuccess()) {
                        // Only a successful result stamps mLastLoadTime, so a failed first load
                        // leaves isNeedLoadData true.
                        mLastLoadTime = System.currentTimeMillis();
                    }
                    LogUtils.log(mTag, "mApiResponseListener.onResult errorCode:" + result.getErrorCode());
                    // Parsing must happen before updateState sets idle, because parseResult uses
                    // the current load state to choose between replacing and appending.
                    boolean isHandled = handleResponse(result);
                    updateState(0, result.getErrorCode());
                    return isHandled;
                }
            };

    /**
     * Null data counts as empty; Emptiable and List values are asked directly, and any other
     * non-null object counts as non-empty.
     */
    public boolean isDataEmpty() {
        if (mData == null) {
            return true;
        }

        if (mData instanceof Emptiable) {
            return ((Emptiable) mData).isEmpty();
        }

        if (mData instanceof List) {
            return ((List) mData).isEmpty();
        }

        return false;
    }

    public Object getData() {
        return mData;
    }

    protected boolean handleResponse(TaskResult<Object> result) {
        if (result.getErrorCode() == 0) {
            parseResult(result.getResult());
        }
        return dispatchCode(result.getErrorCode());
    }

    /**
     * First load and refresh replace mData, load more appends to it, and in idle nothing is
     * stored.
     */
    private void parseResult(Object result) {
        switch (getLoadState()) {
            case 1:
            case 2:
                updateNextCursor(result);
                setData(result);
                break;
            case 3:
                updateNextCursor(result);
                appendData(result);
                break;
        }
    }

    /**
     * A result that is not a BaseListBean clears the cursor, so hasMoreData turns false.
     */
    private void updateNextCursor(Object result) {
        BaseListBean listBean = toListBean(result);
        if (listBean == null) {
            mNextCursor = "";
        } else {
            mNextCursor = listBean.nextCursor;
            LogUtils.log(mTag, "mNextCursor : " + mNextCursor);
        }
    }

    protected BaseListBean toListBean(Object data) {
        if (data instanceof BaseListBean)
            return (BaseListBean) data;
        return null;
    }

    protected void setData(Object data) {
        mData = data;
    }

    public void clearData() {
        mData = null;
    }

    /**
     * Adds the new page's items into the existing list bean in place, so mData keeps the same
     * object. If either side is missing or empty, nothing is added.
     */
    private void appendData(Object result) {
        BaseListBean listBean = toListBean(getData());
        if (listBean == null || listBean.isEmpty()) {
            return;
        }
        BaseListBean resultListBean = toListBean(result);
        if (resultListBean == null || resultListBean.isEmpty()) {
            return;
        }
        listBean.gList().addAll(resultListBean.gList());
    }

    /**
     * Without a listener nothing is delivered and false is returned. Code 0 delivers mData; any
     * other code goes to handleStatus, whose answer is returned.
     */
    protected boolean dispatchCode(int errorCode) {
        if (mListener == null) {
            return false;
        }

        if (errorCode == 0) {
            notifyListener(mData);
            return true;
        }
        return mListener.handleStatus(errorCode);
    }

    protected void notifyListener(Object result) {
        mListener.onData(result);
    }

    private void setLoadState(int state) {
        updateState(state, -1);
    }

    private void updateState(int state, int errorCode) {
        // Repeated states are ignored, so the state listener only sees real transitions;
        // setLoadState reports them with error code -1.
        if (state == mLoadState) {
            return;
        }

        int oldState = mLoadState;
        mLoadState = state;

        if (mStateListener != null) {
            mStateListener.onStateChanged(mLoadState, oldState, errorCode);
        }

    }

    /**
     * True after a running request was cancelled, until the next request starts.
     */
    public boolean isCancelled() {
        return mCancelled;
    }

    public int getLoadState() {
        return mLoadState;
    }

    /**
     * Read and cleared by the next refresh call.
     */
    public void setNeedReload(boolean needReload) {
        mPendingReload = needReload;
    }

    public boolean isEmptyData() {
        return isDataEmpty();
    }
}
