/*
 * Builds the invite configuration from three requests. The invite config and the user's invite
 * code are zipped first, copying the code and its url into the config. That result is then zipped
 * with the invite achievement to add the invite total and total award. All three requests honour
 * forceRefresh, each step mutates and returns the same config object, and loadMore is ignored.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;

import io.reactivex.Single;

/**
 * 邀请函配置信息
 */
public class InviteConfigPresenter extends AbsPagePresenter<InviteConfigBean> {

    private InviteConfigView mView;

    public InviteConfigPresenter(@io.reactivex.annotations.NonNull InviteConfigView view) {
        super(view);
        this.mView = view;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends InviteConfigBean> getPageDataSrc(boolean forceRefresh,
            boolean loadMore) {
        // First zip: both the config and the code requests must succeed for a config to be
        // emitted.
        Single<InviteConfigBean> mergeCode = ApiServices.getActivityApi()
                .getInviteCfg()
                .setForceRefresh(forceRefresh)
                .toSingle()
                .zipWith(loadInviteCode(
                        forceRefresh), new io.reactivex.functions.BiFunction() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object o, @io.reactivex.annotations.NonNull Object o2) throws Exception {
                        return mergeCode((InviteConfigBean) o, (InviteCodeBean) o2);
                    }

                    public InviteConfigBean mergeCode(@io.reactivex.annotations.NonNull InviteConfigBean configBean,
                            @io.reactivex.annotations.NonNull InviteCodeBean codeBean) throws Exception {
                        configBean.mCode = codeBean.code;
                        // Unlike the award and friend-list presenters, this copies the code bean's
                        // url field, not an entry from shareUrl.
                        configBean.mCodeUrl = codeBean.url;
                        return configBean;
                    }
                });

        // The second zip adds the achievement; a failure in any of the three requests fails the
        // whole page load.
        return mergeCode.zipWith(loadAchievement(forceRefresh), new io.reactivex.functions.BiFunction() {
            @Override
            public Object apply(@io.reactivex.annotations.NonNull Object o, @io.reactivex.annotations.NonNull Object o2) throws Exception {
                return mergeAchievement((InviteConfigBean) o, (InviteAchievementBean) o2);
            }

            public InviteConfigBean mergeAchievement(@io.reactivex.annotations.NonNull InviteConfigBean configBean,
                    @io.reactivex.annotations.NonNull InviteAchievementBean achievementBean) throws Exception {
                configBean.mTotal = achievementBean.total;
                // mTotalAward comes from getTotalGet rather than a field, so how the total is
                // derived is decided by the achievement bean.
                configBean.mTotalAward = achievementBean.getTotalGet();
                return configBean;
            }
        });

    }

    private Single<InviteCodeBean> loadInviteCode(boolean forceRefresh) {
        return ApiServices.getUserApi()
                .inviteCode()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    private Single<InviteAchievementBean> loadAchievement(boolean forceRefresh) {
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.NonNull InviteConfigBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showConfig(bean);
    }
}
