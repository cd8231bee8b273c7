/*
 * Binds a page fragment to an AbsPagePresenter and shows the presenter's results through a
 * pull-to-refresh layout and a prompt layout for loading, empty and error states. When
 * BaseFragment builds the view, onInitView creates the presenter and wires the refresh layout's
 * pull and load-more gestures to it. If autoLoad is on, it then starts the first load. Visibility
 * changes and destruction reported by BaseFragment are passed on to the presenter, and the
 * presenter calls back the PageView methods here to show prompts and end refreshes. Each view
 * helper returns quietly when its layout is absent.
 */
package com.teltaza.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.teltaza.base.R;
import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsPageFragment extends BaseFragment implements PageView {
    /**
     * Set only by setRefreshLayout. It stays null when the root view has no pull_layout, and then
     * every refresh and load-more state call does nothing.
     */
    private PullToRefreshLayout refreshLayout;

    private PromptLayout promptLayoutHelper;

    /**
     * Set by the first onLoginRequired and never cleared, so login is requested at most once and
     * any later call closes the host activity instead.
     */
    private boolean needLoginShown;

    private AbsPagePresenter presenter;

    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected final void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // The presenter is made before the refresh layout is bound and before onPageCreated, so
        // both gesture listeners and the first load find it. onInitView runs only while
        // BaseFragment has no root view, so a kept view does not get a new presenter.
        presenter = createPresenter(savedInstanceState);
        // Looks up pull_layout in the root view; with no root view or no such view, nothing is
        // bound.
        onRefreshEnd();
        // With autoLoad off, onPageCreated is not called here at all.
        if (presenter != null && getOptions().autoLoad) {
            presenter.onPageCreated();
        }
    }

    /**
     * 创建P对象
     * @param bundle 可能为null
     */
    @NonNull
    protected abstract AbsPagePresenter createPresenter(Bundle bundle) ;

    private void onRefreshEnd() {
        setRefreshLayout((PullToRefreshLayout) findView(R.id.pull_layout));
    }

    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        // Null is ignored, so a layout bound earlier stays bound.
        if (refreshLayout == null) return;
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout refreshView) {
                AbsPageFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout refreshView) {
                // Reads the presenter field when the gesture happens, not when the listener was
                // made.
                if (presenter != null) presenter.loadMoreData();
            }
        });

    }

    /**
     * 刷新数据
     */
    public void onRefresh() {
      // Passes true, while the error prompt's retry passes false.
      if (presenter != null) presenter.loadPageData(true);
    }

    protected PromptLayout getPromptLayoutHelper() {
        // Prefers the prompt helper owned by the refresh layout. Only without one does it fall
        // back to prompt_root_layout, wrapping that view once and reusing the wrapper on later
        // calls.
        PromptLayout promptLayout = refreshLayout != null ? refreshLayout.getPromptLayoutHelper() : null;
        if (promptLayout != null) return promptLayout;
        View root = findView(R.id.prompt_root_layout);
        if (root == null) return null;
        if (promptLayoutHelper == null) promptLayoutHelper = new PromptLayout(root);
        return promptLayoutHelper;
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Called by BaseFragment only when visibility actually flips, so the presenter never gets
        // the same state twice in a row.
        if (presenter == null) return;
        if (isVisibleToUser) {
            presenter.onPageVisibleToUser();
        } else {
            presenter.onPageInvisibleToUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onPageDestroy();
        }
    }

    @Override
    public void onLoginRequired() {
        Activity activity = getActivity();
        // The first call asks the host for login. A second call shows the need-login toast and
        // finishes the activity.
        if (needLoginShown) {
            ToastUtils.show(R.string.need_login);
            activity.finish();
        } else {
            needLoginShown = true;
            Injector.getHost().requestLogin();
        }
    }

    @Override
    public void showLoading() {
        // The helper is looked up on each call, so a prompt view found later is still used.
        if(getPromptLayoutHelper() == null) return;
        getPromptLayoutHelper().showLoading();
    }

    @Override
    public void hideLoading() {
        if(getPromptLayoutHelper() == null) return;
        getPromptLayoutHelper().hide();
    }

    @Override
    public void showEmpty() {
        if(getPromptLayoutHelper() == null) return;
        getPromptLayoutHelper().showEmpty(11);
    }

    @Override
    public void showError() {
        if(getPromptLayoutHelper() == null) return;
        // Retry reloads with false, unlike a pull refresh, which passes true.
        getPromptLayoutHelper().showError(10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) return;
                presenter.loadPageData(false);
            }
        });
    }

    public void setHeaderHeight(int headerHeight) {
        if (refreshLayout == null) return;
        refreshLayout.setHeaderHeight(headerHeight);
    }

    public void setFooterHeight(int footerHeight) {
        if (refreshLayout == null) return;
        refreshLayout.setFooterHeight(footerHeight);
    }

    @Override
    public boolean isVisibleToUser() {
        return super.isVisibleToUser();
    }

    /**
     * The server asks for login again (the session is no longer valid).
     */
    @Override
    public void showBanned() {
        onLoginRequired();
    }

    /**
     * A network error while nothing is shown: the error prompt, with retry.
     */
    @Override
    public void showWarning() {
        showError();
    }

    @Override
    public void setLoadState(int state) {
        // A load state and a refresh state both end the pull-down refresh.
        setRefreshState(state);
    }

    @Override
    public void setRefreshState(int state) {
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh(state);
    }

    @Override
    public void setLoadMoreState(int state) {
        if (refreshLayout == null) return;
        // Ends the pull-up load started through onLoadMore.
        refreshLayout.finishLoadMore(state);
    }

    /**
     * Busy while the fragment is not attached or its activity is finishing.
     */
    @Override
    public boolean isBusy() {
        // getActivity is reached only when isAdded is true, because of the short-circuit.
        return !isAdded() || getActivity().isFinishing();
    }

    @Override
    public String getPageName() {
        // Uses the runtime class, so each subclass reports its own name.
        return getClass().getSimpleName();
    }
}
