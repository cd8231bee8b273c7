/*
 * Loads one page of card books for a paging view, asking the card API for 18 items at a time with
 * the cursor the base presenter supplies. On a first load or refresh it also requests the souvenir
 * card book in parallel. It zips the two results so the souvenir entry sits at the head of the
 * list. A failing souvenir request becomes an empty bean, so the book list still loads. Load-more
 * requests skip the souvenir call and return the list page alone, and each update goes to the
 * view's showData.
 */
package com.ralrodex.cm.business.page.card2;

import android.text.TextUtils;

import com.ralrodex.cm.business.page.paging.PagingView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardBookBean;
import com.teltaza.ebk.provider.api.bean.comic.CardBookListBean;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class CardBookListPresenter extends AbsPagePresenter<CardBookListBean> {

    /**
     * Kept as a string because it is passed straight to addParam as the count value.
     */
    private final static String PAGE_SIZE = "18";

    private final PagingView<CardBookListBean> mView;

    public CardBookListPresenter(PageView pageView) {
        super(pageView);
        // The page view passed in must also be a PagingView, or this cast throws
        // ClassCastException when the presenter is built.
        mView = (PagingView) pageView;
    }

    @NotNull
    @Override
    protected Single<? extends CardBookListBean> getPageDataSrc(boolean forceRefresh,
            boolean loadMore) {
        Single<CardBookListBean> bookListObservable = ApiServices.getMCardApi().bookList()
                .addParam("count", PAGE_SIZE)
                .setForceRefresh(forceRefresh)
                .addParam("cursor", getCursor(loadMore))
                .toSingle();
        // Later pages leave the souvenir out, so it appears only once, at the top of the first
        // page.
        if (loadMore) {
            return bookListObservable;
        }
        Single<CardBookBean> souvenirBookSrc = ApiServices.getMCardApi()
                .souvenirCards()
                .toSingle()
                .onErrorReturnItem(new CardBookBean());
        return Single.zip(souvenirBookSrc, bookListObservable, new BiFunction() {
            @Override
            public Object apply(Object o, Object o2) throws Exception {
                return mergeSouvenir((CardBookBean) o, (CardBookListBean) o2);
            }

            public CardBookListBean mergeSouvenir(CardBookBean sovernir, CardBookListBean bookListBean) throws Exception {
                if (sovernir == null || TextUtils.isEmpty(sovernir.bookId)) {
                    return bookListBean;
                }
                // 纪念卡册放在列表最前
                ArrayList<CardBookBean> sources = bookListBean.list;
                ArrayList<CardBookBean> result = new ArrayList<>();
                result.add(sovernir);
                result.addAll(sources);
                bookListBean.list = result;
                return bookListBean;
            }
        });
    }

    @Override
    protected void onPageDataUpdated(CardBookListBean data, boolean forceRefresh, boolean loadMore) {
        mView.showData(data);
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27, 16, 1, 15};
    }

}
