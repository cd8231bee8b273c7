/*
 * Base activity that hands a data loader and a pull-to-refresh layout to a LoadViewHelper, and
 * routes lifecycle and load callbacks through it. onCreate registers the loader from createDataMgr
 * with this activity as its listener. Resume and pause forward visibility to the helper, and
 * destroy releases the loader. Subclasses call initPullLayout or bindPullLayout once their views
 * exist, so the helper can finish gestures and find the prompt layout.
 */
package com.ralrodex.cm.ui.base.loadview;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import cn.jzvd.R;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.data.loader.DataLoadListener;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsLoadActivity extends BaseActivity implements DataLoadListener {

    private LoadViewHelper loadViewHelper = new LoadViewHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createDataMgr runs here, before any subclass view setup; the helper ignores a null
        // loader, which leaves getDataMgr returning null.
        loadViewHelper.initDataMgr(createDataMgr(), this);
    }

    /** 生成数据加载的DataMgr */
    protected abstract BaseDataLoader createDataMgr();
    public BaseDataLoader getDataMgr(){
        return loadViewHelper.getDataMgr();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the helper asks the loader to refresh; on pause it calls the loader's onStart
        // instead.
        loadViewHelper.onViewVisibleToUser(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadViewHelper.onViewVisibleToUser(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both listeners from the loader and drops it, so no load callbacks reach this
        // activity after it is destroyed.
        loadViewHelper.release();
    }

    /** 初始化加载提示界面 */
    protected void initPullLayout() {
        PullToRefreshLayout pullLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        bindPullLayout(pullLayout);
    }

    protected void bindPullLayout(PullToRefreshLayout pullLayout){
        // A missing pull_layout leaves the helper without a layout, so prompts and gesture
        // finishing are skipped.
        if(null == pullLayout){
            return ;
        }
        loadViewHelper.initPullLayout(pullLayout);
    }

    public PromptLayout getPromptLayoutHelper(){
        return loadViewHelper.getPromptLayoutHelper();
    }

    public LoadViewHelper getLoadViewHelper() {
        return loadViewHelper;
    }

    @Override
    @CallSuper
    public void onData(Object result) {
        // Reports status 0 to the helper, which picks the prompt from that status and whether the
        // loader's data is empty; @CallSuper keeps overrides from skipping this.
        loadViewHelper.showErrorPrompt(0);
    }

    @Override
    public boolean handleStatus(int status) {
        return loadViewHelper.showErrorPrompt(status);
    }

    /** 已加载多少数据了 */
    @Override
    public int getCount(){
        // Returns 0 unless a subclass overrides it with its real item count.
        return 0;
    }
}
