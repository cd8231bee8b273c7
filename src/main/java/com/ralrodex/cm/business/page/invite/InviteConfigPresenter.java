package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;

import io.reactivex.ai;

/**
 * 邀请函配置信息
 */
public class InviteConfigPresenter extends AbsPagePresenter<InviteConfigBean> {

    private InviteConfigView mView;

    public InviteConfigPresenter(@io.reactivex.annotations.e InviteConfigView view) {
        super(view);
        this.mView = view;
    }

    /**
     * Builds the config in two merge steps: config plus invite code, then that result plus
     * achievement totals. All three requests honour forceRefresh, unlike the list presenters,
     * which always force the config.
     */
    @org.b.a.d
    @Override
    protected ai<? extends InviteConfigBean> getPageDataSrc(boolean forceRefresh,
            boolean loadMore) {
        ai<InviteConfigBean> mergeCode = ApiServices.getActivityApi()
                .getInviteCfg()
                .setForceRefresh(forceRefresh)
                .toSingle()
                .a(loadInviteCode(
                        forceRefresh), new io.reactivex.c.c() {
                    @Override
                    public Object apply(@io.reactivex.annotations.e Object o, @io.reactivex.annotations.e Object o2) throws Exception {
                        return mergeCode((InviteConfigBean) o, (InviteCodeBean) o2);
                    }

                    public InviteConfigBean mergeCode(@io.reactivex.annotations.e InviteConfigBean configBean,
                            @io.reactivex.annotations.e InviteCodeBean codeBean) throws Exception {
                        configBean.mCode = codeBean.code;
                        // This page takes the code's url, not the shareUrl keys the list
                        // presenters read.
                        configBean.mCodeUrl = codeBean.url;
                        return configBean;
                    }
                });

        return mergeCode.a(loadAchievement(forceRefresh), new io.reactivex.c.c() {
            @Override
            public Object apply(@io.reactivex.annotations.e Object o, @io.reactivex.annotations.e Object o2) throws Exception {
                return mergeAchievement((InviteConfigBean) o, (InviteAchievementBean) o2);
            }

            public InviteConfigBean mergeAchievement(@io.reactivex.annotations.e InviteConfigBean configBean,
                    @io.reactivex.annotations.e InviteAchievementBean achievementBean) throws Exception {
                // Copies the totals onto the config bean so the view needs only showConfig.
                configBean.mTotal = achievementBean.total;
                configBean.mTotalAward = achievementBean.getTotalGet();
                return configBean;
            }
        });

    }

    private ai<InviteCodeBean> loadInviteCode(boolean forceRefresh) {
        return ApiServices.getUserApi()
                .inviteCode()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    private ai<InviteAchievementBean> loadAchievement(boolean forceRefresh) {
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.e InviteConfigBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showConfig(bean);
    }
}
