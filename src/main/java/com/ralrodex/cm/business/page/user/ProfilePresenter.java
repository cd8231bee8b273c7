package com.ralrodex.cm.business.page.user;

import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

import io.reactivex.ai;
import io.reactivex.annotations.e;

import java.util.ArrayList;

/**
 * Own profile page built from three requests.
 */
public class ProfilePresenter extends AbsPagePresenter<ArrayList<Object>> {

    private ProfileView view;

    public ProfilePresenter(@e ProfileView view) {
        super(view);
        this.view = view;
    }

    @Override
    @org.b.a.d
    protected ai<? extends ArrayList<Object>> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        ai<UserInfoBean> info = ApiServices.getUserApi().getInfo()
                .setForceRefresh(isRefresh).toSingle();
        ai<? extends BaseListBean<UserIdentityBean>> identities = ApiServices.getUserApi().identityList()
                .setForceRefresh(isRefresh).toSingle();
        // The card list skips the cache, so it is fetched on every load.
        ai<? extends BaseListBean<ACardItemBean>> cards = ApiServices.getAchievementApi().getCardList(ReadCardBusiness.getInstance().getAReadCount())
                .setUseCache(false).toSingle();

        // The list order is identities, user info, then cards. This differs from
        // UserProfilePresenter.
        return ai.a(info, identities, cards, new io.reactivex.c.i<UserInfoBean, BaseListBean<UserIdentityBean>,
                BaseListBean<ACardItemBean>, ArrayList<Object>>() {
            @Override
            public ArrayList<Object> a(UserInfoBean userInfoBean,
                                       BaseListBean<UserIdentityBean> userIdentityBeanBaseListBean,
                                       BaseListBean<ACardItemBean> aCardItemBeanBaseListBean) throws Exception {
                // Cached so IdentityCache.loadIdentity can answer these ids without a request.
                IdentityCache.cacheIdentities(userIdentityBeanBaseListBean.list);
                ArrayList<Object> list = new ArrayList<>();
                list.add(userIdentityBeanBaseListBean);
                list.add(userInfoBean);
                list.add(aCardItemBeanBaseListBean);
                return list;
            }
        });
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{1};
    }

    @Override
    protected void onDataLoaded(@e ArrayList<Object> arrayList, boolean isLoadMore, boolean isRefresh) {
        view.showProfile(arrayList);
    }
}
