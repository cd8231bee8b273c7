/*
 * Builds another user's profile page from five parallel requests for one fixed user id: info,
 * identities, books, cards and medals. The results are gathered into one list in a fixed order and
 * given to the shared ProfileView. Books and cards fetch only a first slice of 20 with no cursor,
 * and any failed request fails the whole load.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function5;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class UserProfilePresenter extends AbsPagePresenter<ArrayList<Object>> {

    private ProfileView view;
    private final String userId;
    /**
     * 20 items per slice, more than the 18 per page used by the separate book and card list
     * presenters.
     */
    private final static String pageSize = "20";

    public UserProfilePresenter(@NonNull ProfileView view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
    }

    @Override
    @NotNull
    protected Single<? extends ArrayList<Object>> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        Single<UserInfoBean> info = ApiServices.getUserApi().getInfoByUserId(userId).setForceRefresh(isRefresh).toSingle();
        // This is the only one of the five requests that is never force-refreshed, and unlike
        // ProfilePresenter it does not fill IdentityCache.
        Single<IdentityListBean> identities = ApiServices.getUserApi().identityListByUserId(userId).toSingle();
        Single<BookListBean> books = ApiServices.getSubscribeApi().getListByUserId(userId).setForceRefresh(isRefresh)
                .addParam("count", pageSize).toSingle();
        Single<CardListBean> cards = ApiServices.getMCardApi().getCardsByUserId(userId).setForceRefresh(isRefresh)
                .addParam("count", pageSize).toSingle();
        Single<ACardListBean> medals = ApiServices.getAchievementApi().getMedalsByUserId(userId)
                .setForceRefresh(isRefresh).toSingle();

        return Single.zip(info, identities, books, cards, medals,
                new Function5<UserInfoBean, IdentityListBean, BookListBean, CardListBean, ACardListBean, ArrayList<Object>>() {
                    @Override
                    public ArrayList<Object> apply(UserInfoBean userInfoBean, IdentityListBean identityListBean,
                                               BookListBean bookListBean, CardListBean cardListBean,
                                               ACardListBean aCardListBean) throws Exception {
                        // The view reads by position: 0 info, 1 identities, 2 books, 3 cards, 4
                        // medals.
                        ArrayList<Object> list = new ArrayList<>();
                        list.add(userInfoBean);
                        list.add(identityListBean);
                        list.add(bookListBean);
                        list.add(cardListBean);
                        list.add(aCardListBean);

                        return list;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(@NonNull ArrayList<Object> arrayList, boolean isLoadMore, boolean isRefresh) {
        view.showProfile(arrayList);
    }
}
