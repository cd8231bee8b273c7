/*
 * Loads the invite award record in one request that honours forceRefresh and ignores loadMore,
 * then passes the bean to InviteAchievementView.showAchievement.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;

import io.reactivex.Single;

/**
 * 邀请函奖励记录
 */
public class InviteAchievementPresenter extends AbsPagePresenter<InviteAchievementBean> {

    private InviteAchievementView mView;

    public InviteAchievementPresenter(@io.reactivex.annotations.NonNull InviteAchievementView view) {
        super(view);
        this.mView = view;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends InviteAchievementBean> getPageDataSrc(boolean forceRefresh,
            boolean loadMore) {
        // No cursor or count is sent, so a load-more request repeats this same call.
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.NonNull InviteAchievementBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showAchievement(bean);
    }
}
