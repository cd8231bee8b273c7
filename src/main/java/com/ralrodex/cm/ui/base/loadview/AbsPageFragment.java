/*
 * Fragment version of the paged base: it builds a presenter from the subclass in onCreateContent,
 * connects it to the pull_layout refresh view, and starts it. Unlike the activity version, it
 * resumes and pauses the presenter when the fragment's visibility to the user changes, not on
 * lifecycle callbacks. It destroys the presenter in onDestroy. Each presenter call is guarded
 * against a null presenter, so a subclass returning null leaves the page inert instead of
 * crashing. Prompt and header/footer callbacks do nothing when no refresh layout was found.
 */
package com.ralrodex.cm.ui.base.loadview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.BaseFragment;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsPageFragment extends BaseFragment implements LoadView {

    private BasePresenter presenter;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected final void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        presenter = createPresenter(savedInstanceState);
        initRefreshLayout();
        if (presenter != null) {
            presenter.start();
        }
    }

    @NonNull
    protected abstract BasePresenter createPresenter(Bundle savedInstanceState);

    private void initRefreshLayout() {
        setRefreshLayout((PullToRefreshLayout) findView(R.id.pull_layout));
    }

    /**
     * Replaces the stored layout and its listener; a null argument keeps the previous layout.
     */
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
            this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout view) {
                    refreshData();
                }

                @Override
                public void onLoadMore(PullToRefreshLayout view) {
                    if (presenter != null) {
                        presenter.loadMore();
                    }
                }
            });
        }
    }

    /**
     * Public, unlike the activity version, so code outside the fragment can trigger a pull-style
     * refresh with true.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.refresh(true);
        }
    }

    protected PromptLayout getPromptLayoutHelper() {
        return refreshLayout == null ? null : refreshLayout.getPromptLayoutHelper();
    }

    @Override
    protected void onVisibleToUserChanged(boolean visibleToUser) {
        super.onVisibleToUserChanged(visibleToUser);
        if (presenter != null) {
            if (visibleToUser) {
                presenter.resume();
            } else {
                presenter.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void openLogin() {
        // Uses the host activity, so it expects the fragment to be attached when the presenter
        // asks for login.
        ActivityNavigator.openLogin(getActivity());
    }

    @Override
    public void showLoading() {
        if (getPromptLayoutHelper() != null) {
            getPromptLayoutHelper().showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getPromptLayoutHelper() != null) {
            getPromptLayoutHelper().hideLoading();
        }
    }

    @Override
    public void showNoNetwork() {
        if (getPromptLayoutHelper() != null) {
            getPromptLayoutHelper().showPromptType(11);
        }
    }

    @Override
    public void showError() {
        if (getPromptLayoutHelper() != null) {
            // The retry click refreshes with false, unlike pull-down, which passes true through
            // refreshData.
            getPromptLayoutHelper().showPromptType(10, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.refresh(false);
                    }
                }
            });
        }
    }

    @Override
    public void setHeaderState(int state) {
        if (refreshLayout != null) {
            refreshLayout.setHeaderState(state);
        }
    }

    @Override
    public void setFooterState(int state) {
        if (refreshLayout != null) {
            refreshLayout.setFooterState(state);
        }
    }

    @Override
    public boolean isVisibleToUser() {
        // Overridden only to satisfy LoadView; it reports the visibility tracked by BaseFragment.
        return super.isVisibleToUser();
    }

}
