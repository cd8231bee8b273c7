package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;

import io.reactivex.ai;

/**
 * 邀请函奖励记录
 */
public class InviteAchievementPresenter extends AbsPagePresenter<InviteAchievementBean> {

    private InviteAchievementView mView;

    public InviteAchievementPresenter(@io.reactivex.annotations.e InviteAchievementView view) {
        super(view);
        this.mView = view;
    }

    /**
     * A single unpaged request. loadMore is ignored, and each load replaces the whole achievement.
     */
    @org.b.a.d
    @Override
    protected ai<? extends InviteAchievementBean> getPageDataSrc(boolean forceRefresh,
            boolean loadMore) {
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.e InviteAchievementBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showAchievement(bean);
    }
}
