/*
 * Shows the signed-in user's past feedback as a paged, refreshable list fed by the message API's
 * feedback-history call. The new count from each loaded page is written to the shared
 * MineManager.scoreLimitCount. That count is reset to zero and the list redrawn when
 * onVisibleToUserChanged receives false while the count is nonzero. When login is needed, a prompt
 * opens login with request code 10, and a result with that code reloads the data.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.FeedBackMsgBean;

/**
 * 说明:历史反馈列表
 */

public class FeedBackHistoryFragment extends AbsRefreshFragment<FeedBackMsgBean> {

    public static final int PAGE_SIZE = 10;

    @Override
    protected PagingPresenter<FeedBackMsgBean> createPagingPresenter() {
        PagingPresenter<FeedBackMsgBean> presenter;
        presenter = new PagingPresenter<>(this, ApiServices.getMessageApi().feedBackHistory());
        presenter.setSortKeys(new int[]{20});
        return presenter;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ClassItemAdapter<>(getActivity(), PrivateFeedbackHolder.class);
    }

    @Override
    public void showData(FeedBackMsgBean newData) {
        super.showData(newData);
        // Each loaded page's newCount overwrites the shared count.
        MineManager.scoreLimitCount = newData.newCount;
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleLast) {
        super.onVisibleToUserChanged(isVisibleLast);
        if (!isVisibleLast && MineManager.scoreLimitCount != 0){
            MineManager.scoreLimitCount = 0;
            refreshAdapter();
        }
    }

    // 重写显示登录的方法
    @Override
    public void onLoginRequired() {
        getPromptLayoutHelper().showPrompt(20, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 is the one onActivityResult checks.
                ActivityNavigator.openLoginFromFragment(FeedBackHistoryFragment.this,
                        10, FeedBackHistoryFragment.this.getPageName());
            }
        });
    }

    /**
     * 从登录页返回后重新请求页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode) {
            // Reloads for any result under code 10, whether login succeeded or not.
            pageHelper.loadPageData(true);
        }
    }

    @Override
    public String getPageName() {
        return "问题反馈—反馈历史";
    }
}
