/*
 * Builds the invited-friend page for invite type 0. Each load zips the achievement, one page of
 * invited friends and the invite config merged with the user's code, attaches the achievement to
 * the friend-list bean, and shows it with the config. Config and code are fetched with a forced
 * refresh on every load. The achievement and friend list follow forceRefresh, and only the friend
 * list is paged. Load errors show the view's error state.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import io.reactivex.Single;
import io.reactivex.functions.Function3;

public class InviteFriendListPresenter extends AbsPagePresenter<InviteFriendListBean> {

    /**
     * Chooses the list returned by myInvited; InviteAwardPresenter sends 1.
     */
    private static final int TYPE = 0;
    private final String PAGE_SIZE = "18";

    private InviteFriendListView mView;

    /**
     * Kept outside the returned bean: the zip function writes it, and onPageDataUpdated reads it
     * back.
     */
    private InviteConfigBean mConfig;

    public InviteFriendListPresenter(@io.reactivex.annotations.NonNull InviteFriendListView view) {
        super(view);
        this.mView = view;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends InviteFriendListBean> getPageDataSrc(final boolean forceRefresh, boolean loadMore) {
        // Config and code ignore forceRefresh and always force a refresh; the other two sources
        // follow it.
        Single<InviteConfigBean> inviteBean = loadConfig();
        Single<InviteAchievementBean> achievementBeanSrc = loadAchievement(forceRefresh);
        Single<InviteFriendListBean> friendListBeanSrc = loadFriendList(forceRefresh, loadMore);
        return Single.zip(achievementBeanSrc, friendListBeanSrc, inviteBean,
                new Function3<InviteAchievementBean, InviteFriendListBean, InviteConfigBean, InviteFriendListBean>() {
                    @Override
                    public InviteFriendListBean apply(@io.reactivex.annotations.NonNull InviteAchievementBean mInviteAchievementBean, @io.reactivex.annotations.NonNull InviteFriendListBean
                            bean, @io.reactivex.annotations.NonNull InviteConfigBean config) throws Exception {
                        mConfig = config;
                        bean.mInviteAchievementBean = mInviteAchievementBean;
                        return bean;
                    }
                });
    }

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
                // Reads the regList entry of shareUrl; the award page reads goodFriends instead.
                configBean.mShareUrl = codeBean.shareUrl.getString("regList");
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
