/*
 * Base screen that connects a subclass-supplied presenter to a pull-to-refresh layout and a prompt
 * layout. onCreate gets the presenter from the subclass, binds the refresh layout found by id and
 * then tells the presenter the page exists. Resume, pause and destroy are forwarded to the
 * presenter. PageView callbacks from the presenter become prompt states or refresh-layout
 * completions, and each one does nothing when its layout is absent.
 */
package com.teltaza.base.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.teltaza.base.R;
import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsPageActivity extends BaseActivity implements PageView {

    private AbsPagePresenter presenter;
    private PullToRefreshLayout refreshLayout;
    private PromptLayout promptHelper;
    /**
     * Set by the first login request. A second request on this instance shows a toast and closes
     * the page instead of starting login again.
     */
    private boolean loginPrompted;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter(savedInstanceState);
        initRefreshLayout();
        // Runs after the refresh layout is bound, so state calls the presenter makes while the
        // page is created already reach the layout.
        presenter.onPageCreated();
    }

    /**
     * 默认使用R.id.pull_layout，可改变它
     */
    private void initRefreshLayout() {
        bindRefreshLayout((PullToRefreshLayout) findView(R.id.pull_layout));
    }

    /**
     * 默认使用R.id.pull_layout，可改变它
     */
    protected void bindRefreshLayout(PullToRefreshLayout layout) {
        // A screen without the pull view keeps refreshLayout null, and every refresh or load-more
        // state call is then ignored.
        if (layout == null) {
            return;
        }
        refreshLayout = layout;
        /* 页面刷新 */
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                // Goes through an overridable hook so a subclass can change what a pull does,
                // while load-more goes straight to the presenter.
                onRefreshRequested();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                presenter.loadMoreData();
            }
        });
    }

    protected void onRefreshRequested() {
        // A pull passes true, and the retry on the error prompt passes false.
        presenter.loadPageData(true);
    }

    protected PromptLayout getPromptLayoutHelper() {
        // Uses the refresh layout's own prompt if it has one. Otherwise it wraps the
        // prompt_root_layout view, and returns null when neither exists.
        PromptLayout promptLayout = null;
        if (refreshLayout != null) {
            promptLayout = refreshLayout.getPromptLayoutHelper();
        }
        if (promptLayout != null) {
            return promptLayout;
        }

        View root = findView(R.id.prompt_root_layout);
        if (root == null) {
            return null;
        }
        // Built once and cached, so later calls reuse the same wrapper around the same root view.
        if (promptHelper == null) {
            promptHelper = new PromptLayout(root);
        }
        return promptHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPageVisibleToUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPageInvisibleToUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onPageDestroy();
    }

    @NonNull
    protected abstract AbsPagePresenter createPresenter(Bundle savedInstanceState);

    @Override
    public void onLoginRequired() {
        // The first call starts login through the host. Any later call shows need_login and
        // finishes the page, so it cannot loop back into login.
        if (loginPrompted) {
            ToastUtils.show(R.string.need_login);
            finish();
        } else {
            loginPrompted = true;
            Injector.getHost().startLogin();
        }
    }

    @Override
    public void showLoading() {
        if (getPromptLayoutHelper() == null) {
            return;
        }
        getPromptLayoutHelper().showLoading();
    }

    @Override
    public void hideLoading() {
        if (getPromptLayoutHelper() == null) {
            return;
        }
        getPromptLayoutHelper().hide();
    }

    @Override
    public void showEmpty() {
        if (getPromptLayoutHelper() == null) {
            return;
        }
        getPromptLayoutHelper().showPrompt(11);
    }

    @Override
    public void showError() {
        if (getPromptLayoutHelper() == null) {
            return;
        }
        // Tapping the error prompt reloads through the presenter with false, unlike a pull, which
        // passes true.
        getPromptLayoutHelper().showClickablePrompt(10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPageData(false);
            }
        });
    }

    @Override
    public void setRefreshState(int state) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishRefresh(state);
    }

    @Override
    public void setLoadMoreState(int state) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishLoadMore(state);
    }


    @Override
    public boolean isBusy() {
        return isPageBusy();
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
        // A generic load state is always reported as the end of a refresh, never of a load-more.
        setRefreshState(state);
    }
}
