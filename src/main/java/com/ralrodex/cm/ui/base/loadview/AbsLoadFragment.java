/*
 * Fragment counterpart of the activity base, driving a LoadViewHelper from fragment callbacks.
 * onCreate registers the loader from createDataMgr, visibility changes reported by BaseFragment
 * are forwarded, and onDestroy releases the loader. When the fragment's views are cleared, the
 * helper drops its layout references and the loader is flagged to reload. The new view is then
 * filled again once initPullLayout or bindPullLayout is called.
 */
package com.ralrodex.cm.ui.base.loadview;

import android.os.Bundle;

import cn.jzvd.R;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.data.loader.DataLoadListener;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsLoadFragment extends BaseFragment implements DataLoadListener {

    private LoadViewHelper loadViewHelper = new LoadViewHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewHelper.initDataMgr(createDataMgr(), this);
    }

    /**
     * 生成数据加载的DataMgr
     */
    protected abstract BaseDataLoader createDataMgr();

    @Override
    protected void onVisibleToUserChanged(boolean isViewVisibleToUser) {
        super.onVisibleToUserChanged(isViewVisibleToUser);
        // When the fragment becomes visible the loader refreshes; when it becomes hidden, the
        // loader's onStart is called.
        loadViewHelper.onViewVisibleToUser(isViewVisibleToUser);
    }

    @Override
    protected void clearViews(boolean isViewCreated) {
        super.clearViews(isViewCreated);
        // Only runs when a view existed; reset stops getPromptLayoutHelper from returning the
        // cached prompt of the old view.
        if (isViewCreated) {
            loadViewHelper.reset();

            BaseDataLoader loader = getDataMgr();
            if (loader != null) {
                // The loaded data was shown in the discarded view, so the loader is told to load
                // again for the next one.
                loader.setNeedReload(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        loadViewHelper.release();
    }

    /**
     * 初始化加载提示界面
     */
    protected void initPullLayout() {
        PullToRefreshLayout pullLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        // A null result from findView is ignored by the helper.
        loadViewHelper.initPullLayout(pullLayout);
    }

    protected void bindPullLayout(PullToRefreshLayout pullLayout) {
        loadViewHelper.initPullLayout(pullLayout);
    }

    public PromptLayout getPromptLayoutHelper(){
        return loadViewHelper.getPromptLayoutHelper();
    }

    public BaseDataLoader getDataMgr() {
        return loadViewHelper.getDataMgr();
    }

    @Override
    public void onData(Object result) {
        // Status 0 lets the helper show the empty prompt or hide the prompt, depending on whether
        // the loader holds data.
        loadViewHelper.showErrorPrompt(0);
    }

    @Override
    public boolean handleStatus(int status) {
        return loadViewHelper.showErrorPrompt(status);
    }

    /**
     * 已加载多少数据了
     */
    @Override
    public int getCount() {
        return 0;
    }
}
