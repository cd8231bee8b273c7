/*
 * Builds the signed-in user's profile from three parallel requests (identity list, user info and
 * achievement cards) and gives the view one list. The identity list is cached in IdentityCache as
 * part of the combine step. Any failed request fails the whole load, since none has an error
 * fallback.
 */
package com.ralrodex.cm.business.page.user;

import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function3;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class ProfilePresenter extends AbsPagePresenter<ArrayList<Object>> {

    private ProfileView view;

    public ProfilePresenter(@NonNull ProfileView view) {
        super(view);
        this.view = view;
    }

    @Override
    @NotNull
    protected Single<? extends ArrayList<Object>> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        Single<UserInfoBean> info = ApiServices.getUserApi().getInfo()
                .setForceRefresh(isRefresh).toSingle();
        Single<? extends BaseListBean<UserIdentityBean>> identities = ApiServices.getUserApi().identityList()
                .setForceRefresh(isRefresh).toSingle();
        // Cards are fetched for the current read count with caching off, so isRefresh has no
        // effect on them.
        Single<? extends BaseListBean<ACardItemBean>> cards = ApiServices.getAchievementApi().getCardList(ReadCardBusiness.getInstance().getAReadCount())
                .setUseCache(false).toSingle();

        return Single.zip(info, identities, cards, new Function3<UserInfoBean, BaseListBean<UserIdentityBean>,
                BaseListBean<ACardItemBean>, ArrayList<Object>>() {
            @Override
            public ArrayList<Object> apply(UserInfoBean userInfoBean,
                                       BaseListBean<UserIdentityBean> userIdentityBeanBaseListBean,
                                       BaseListBean<ACardItemBean> aCardItemBeanBaseListBean) throws Exception {
                IdentityCache.cacheIdentities(userIdentityBeanBaseListBean.list);
                ArrayList<Object> list = new ArrayList<>();
                // Index order here is identities, info, cards, which differs from
                // UserProfilePresenter although both feed the same ProfileView.
                list.add(userIdentityBeanBaseListBean);
                list.add(userInfoBean);
                list.add(aCardItemBeanBaseListBean);
                return list;
            }
        });
    }

    @Override
    protected int[] getAttentionLabels() {
        // Single label 1 for this page.
        return new int[]{1};
    }

    @Override
    protected void onPageDataUpdated(@NonNull ArrayList<Object> arrayList, boolean isLoadMore, boolean isRefresh) {
        view.showProfile(arrayList);
    }
}
