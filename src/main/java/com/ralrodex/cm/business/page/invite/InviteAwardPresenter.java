/*
 * Builds the invited-friend page for invite type 1. Each load zips the achievement, one page of
 * invited friends, and an invite config merged with the user's invite code. It then passes the
 * friend list and the config to the view. The zip function stores the config in mConfig, and
 * onPageDataUpdated reads it from there. receiveAward claims the invite award, records a
 * statistic, then reloads only the achievement with a forced refresh, and load errors show the
 * view's error state.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import io.reactivex.Single;
import io.reactivex.functions.Function3;

public class InviteAwardPresenter extends AbsPagePresenter<InviteFriendListBean> {

    /**
     * Passed to myInvited to choose which invited-friend list is returned;
     * InviteFriendListPresenter sends 0 instead.
     */
    private static final int TYPE = 1;
    private final String PAGE_SIZE = "18";

    private InviteAwardView mView;

    /**
     * Set by the zip function before the merged result is emitted, and read by onPageDataUpdated.
     */
    private InviteConfigBean mConfig;

    public InviteAwardPresenter(@io.reactivex.annotations.NonNull InviteAwardView view) {
        super(view);
        this.mView = view;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends InviteFriendListBean> getPageDataSrc(final boolean forceRefresh, boolean loadMore) {
        // Config and invite code are fetched with a forced refresh on every load, whatever
        // forceRefresh says; the achievement and friend list follow forceRefresh.
        Single<InviteConfigBean> inviteBean = loadConfig();
        Single<InviteAchievementBean> achievementBeanSrc = loadAchievement(forceRefresh);
        Single<InviteFriendListBean> friendListBeanSrc = loadFriendList(forceRefresh, loadMore);
        return Single.zip(achievementBeanSrc, friendListBeanSrc, inviteBean,
                new Function3<InviteAchievementBean, InviteFriendListBean, InviteConfigBean, InviteFriendListBean>() {
                    @Override
                    public InviteFriendListBean apply(@io.reactivex.annotations.NonNull InviteAchievementBean mInviteAchievementBean, @io.reactivex.annotations.NonNull InviteFriendListBean
                            bean, @io.reactivex.annotations.NonNull InviteConfigBean config) throws Exception {
                        mConfig = config;
                        // The achievement travels attached to the friend-list bean, so the view
                        // gets both from one object.
                        bean.mInviteAchievementBean = mInviteAchievementBean;
                        return bean;
                    }
                });
    }

    /**
     * Only this source is paged: the cursor and a count of 18 are sent here alone.
     */
    private Single<InviteFriendListBean> loadFriendList(boolean forceRefresh, boolean loadMore) {
        return ApiServices
                .getActivityApi()
                .myInvited(TYPE)
                .setForceRefresh(forceRefresh)
                .addParam("cursor", getCursor(loadMore))
                .addParam("count", PAGE_SIZE)
                .toSingle();

    }

    private Single<InviteAchievementBean> loadAchievement(boolean forceRefresh) {
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    public void receiveAward() {
        stopLoading().subscribe(new LoadSingleObserver<InviteAwardBean>(getPageComposite()) {
            @Override
            public void onLoadSuccess(@io.reactivex.annotations.NonNull InviteAwardBean bean) {
                // A null award bean ends the callback before the statistic and the reload.
                if (bean == null) {
                    return;
                }
                // Records the award value under a fixed label string.
                UmengStatistics.getInstance().redeemFriendLevelupAward(bean.award,
                        "\u8001\u94c1");
                // Only the achievement is refreshed after claiming; the friend list and config
                // keep their values from the last page load.
                reloadAchievement();
            }

            @Override
            public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException error) {
                error.intercept();
            }
        });
    }

    private void reloadAchievement() {
        loadAchievement(true).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<InviteAchievementBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull InviteAchievementBean bean) {
                        mView.showAchievement(bean);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException error) {
                        error.intercept();
                    }
                });
    }

    /**
     * Claims the invite award, always requested with forceRefresh set.
     */
    private Single<InviteAwardBean> stopLoading() {
        return ApiServices.getActivityApi()
                .getInviteAward()
                .setForceRefresh(true)
                .toSingle();
    }

    /**
     * Zips the config with the invite code, then copies the code and the shareUrl entry under
     * goodFriends into the config.
     */
    private Single<InviteConfigBean> loadConfig() {
        Single<InviteConfigBean> inviteConfigObservable = ApiServices.getActivityApi()
                .getInviteCfg()
                .setForceRefresh(true)
                .toSingle();
        return inviteConfigObservable.zipWith(loadInviteCode(true), new io.reactivex.functions.BiFunction() {
            @Override
            public Object apply(@io.reactivex.annotations.NonNull Object o, @io.reactivex.annotations.NonNull Object o2) throws Exception {
                return mergeCode((InviteConfigBean) o, (InviteCodeBean) o2);
            }

            public InviteConfigBean mergeCode(@io.reactivex.annotations.NonNull InviteConfigBean configBean, @io.reactivex.annotations.NonNull InviteCodeBean codeBean) throws Exception {
                configBean.mCode = codeBean.code;
                // shareUrl must hold a goodFriends entry; the friend-list presenter reads regList
                // instead.
                configBean.mShareUrl = codeBean.shareUrl.getString("goodFriends");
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

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.NonNull InviteFriendListBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showFriendList(bean, mConfig);
    }

    @Override
    protected void processError(@io.reactivex.annotations.NonNull LoadException error) {
        mView.showError();
        error.intercept();
    }
}
