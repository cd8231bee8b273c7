/*
 * Base activity that connects a presenter supplied by a subclass to a pull-to-refresh layout and
 * its prompt overlay, and implements LoadView so the presenter can drive loading, error and paging
 * feedback. The final onCreate creates the presenter, installs the refresh listener, then starts
 * the presenter, so a pull can only reach a presenter that already exists. Pull-down and load-more
 * gestures go to refreshData and presenter.loadMore. Resume, pause and destroy are forwarded to
 * the presenter. Every view callback checks for a missing refresh layout and does nothing without
 * one.
 */
package com.ralrodex.cm.ui.base.loadview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public abstract class AbsPageActivity extends BaseActivity implements LoadView {

    /**
     * Assigned once in onCreate and then used with no null check, so createPresenter must return a
     * non-null presenter.
     */
    private BasePresenter presenter;
    /**
     * Stays null when the layout has no pull_layout view and no subclass supplies one.
     */
    private PullToRefreshLayout refreshLayout;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter(savedInstanceState);
        initRefreshLayout();
        presenter.start();
    }

    @NonNull
    protected abstract BasePresenter createPresenter(Bundle savedInstanceState);

    private void initRefreshLayout() {
        // A null lookup result is ignored by setRefreshLayout, which leaves the page with no
        // refresh gestures and no prompts.
        setRefreshLayout((PullToRefreshLayout) findView(R.id.pull_layout));
    }
    
    /**
     * Subclasses can call this with another layout, which replaces both the field and the
     * listener. A null argument keeps whatever layout was set before.
     */
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
            this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout view) {
                    // Goes through refreshData rather than straight to the presenter, so a
                    // subclass override also applies to pull-down.
                    refreshData();
                }

                @Override
                public void onLoadMore(PullToRefreshLayout view) {
                    presenter.loadMore();
                }
            });
        }
    }
    
    protected void refreshData() {
        // Pull-down passes true, while the retry click in showError passes false; overriding this
        // method changes only the pull-down path.
        presenter.refresh(true);
    }
    
    protected PromptLayout getPromptLayoutHelper() {
        // Returns null when there is no refresh layout, which is why each prompt method checks the
        // result before using it.
        return refreshLayout == null ? null : refreshLayout.getPromptLayoutHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void openLogin() {
        ActivityNavigator.openLogin(this);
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
            // Clicking the error prompt asks the presenter for a refresh with false, which skips
            // refreshData.
            getPromptLayoutHelper().showPromptType(10, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.refresh(false);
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
        // The page counts as visible to the user exactly when the activity is in the foreground.
        return isInForeground();
    }
}
