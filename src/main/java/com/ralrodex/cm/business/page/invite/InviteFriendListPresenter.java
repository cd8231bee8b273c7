package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteCodeBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import io.reactivex.ai;
import io.reactivex.c.i;

/**
 * Loads the invited-friends list page by page, with the invite achievement and invite config
 * requested alongside every page. It differs from InviteAwardPresenter only in TYPE and in the
 * share-url key.
 */
public class InviteFriendListPresenter extends AbsPagePresenter<InviteFriendListBean> {

    /**
     * Passed to myInvited; InviteAwardPresenter passes 1.
     */
    private static final int TYPE = 0;
    /**
     * Sent as the "count" request parameter, so each page asks for up to 18 entries.
     */
    private final String PAGE_SIZE = "18";

    private InviteFriendListView mView;

    private InviteConfigBean mConfig;

    public InviteFriendListPresenter(@io.reactivex.annotations.e InviteFriendListView view) {
        super(view);
        this.mView = view;
    }

    /**
     * All three requests go out on every load, including load-more. The combined result is built
     * only from all three responses together.
     */
    @org.b.a.d
    @Override
    protected ai<? extends InviteFriendListBean> getPageDataSrc(final boolean forceRefresh, boolean loadMore) {
        ai<InviteConfigBean> inviteBean = loadConfig();
        ai<InviteAchievementBean> achievementBeanSrc = loadAchievement(forceRefresh);
        ai<InviteFriendListBean> friendListBeanSrc = loadFriendList(forceRefresh, loadMore);
        return ai.a(achievementBeanSrc, friendListBeanSrc, inviteBean,
                new i<InviteAchievementBean, InviteFriendListBean, InviteConfigBean, InviteFriendListBean>() {
                    @Override
                    public InviteFriendListBean a(@io.reactivex.annotations.e InviteAchievementBean mInviteAchievementBean, @io.reactivex.annotations.e InviteFriendListBean
                            bean, @io.reactivex.annotations.e InviteConfigBean bean1) throws Exception {
                        // The list bean has no slot for the config, so the config is kept in
                        // mConfig here and read by onPageDataUpdated when the page is shown.
                        mConfig = bean1;
                        bean.mInviteAchievementBean = mInviteAchievementBean;
                        return bean;
                    }
                });
    }

    private ai<InviteFriendListBean> loadFriendList(boolean forceRefresh, boolean loadMore) {
        return ApiServices
                .getActivityApi()
                .myInvited(TYPE)
                .setForceRefresh(forceRefresh)
                .addReqParam("cursor", getCursor(loadMore))
                .addReqParam("count", PAGE_SIZE)
                .build()
                .c(new InviteFriendListBean());

    }

    private ai<InviteAchievementBean> loadAchievement(boolean forceRefresh) {
        return ApiServices.getActivityApi()
                .inviteAchievement()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    /**
     * Config and invite code are always forced fresh, whatever forceRefresh says.
     */
    private ai<InviteConfigBean> loadConfig() {
        ai<InviteConfigBean> inviteConfigObservable = ApiServices.getActivityApi()
                .getInviteCfg()
                .setForceRefresh(true)
                .toSingle();
        return inviteConfigObservable.a(loadInviteCode(true), new io.reactivex.c.c() {
            @Override
            public Object apply(@io.reactivex.annotations.e Object o, @io.reactivex.annotations.e Object o2) throws Exception {
                return mergeCode((InviteConfigBean) o, (InviteCodeBean) o2);
            }

            public InviteConfigBean mergeCode(@io.reactivex.annotations.e InviteConfigBean configBean, @io.reactivex.annotations.e InviteCodeBean codeBean) throws Exception {
                configBean.mCode = codeBean.code;
                // The "regList" key picks this page's share url. A null shareUrl throws here,
                // which fails the config load.
                configBean.mShareUrl = codeBean.shareUrl.getUrl("regList");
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

    @Override
    protected void onPageDataUpdated(@io.reactivex.annotations.e InviteFriendListBean bean, boolean forceRefresh, boolean loadMore) {
        mView.showFriendList(bean, mConfig);
    }

    @Override
    protected void processError(@io.reactivex.annotations.e LoadException error) {
        mView.showError();
        error.intercept();
    }
}
