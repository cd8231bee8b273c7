/*
 * Shows a paged list of updated books for the date value passed in DATE_ARG. Each page from
 * getUpdateByDate is enriched with read and comment counts from a statistics request keyed by the
 * page's book ids, and with subscription flags from SubscriptionRepository. On the first page,
 * when ad slot 3 is enabled, one native ad is loaded alongside and inserted into the list as a
 * placeholder BookBean. The NativeAd of the latest feed-view ad is kept so it can be destroyed
 * when it is replaced or when the fragment is destroyed.
 */
package com.ralrodex.cm.ui.sort;

import android.text.TextUtils;

import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.SubscriptionRepository;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.cm.ui.recommend.sec.FeedSmallAdViewOld;
import com.ralrodex.cm.ui.recommend.sec.TagsBookHolder;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.NativeAd;
import com.teltaza.ebk.provider.ad.NativeAdLoader;
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallImgAD;
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.SubscriptionHasBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;

public class BookUpdateFragment extends AbsRefreshFragment<RecoGridBean> {

    public static final String DATE_ARG = "sort_update_date";

    /**
     * Date value read from DATE_ARG. It is used in the update request and in the page name.
     */
    private int dateParam;
    private NativeAdLoader adLoader;
    /**
     * NativeAd of the last inserted FeedViewAD. It is destroyed before being replaced and in
     * onDestroy.
     */
    private NativeAd currentAd;

    /**
     * Treats a book and a statistics entry as a match when their book ids are equal, and copies
     * the read and comment counts onto the book.
     */
    private ListPairer.PairCallback<? extends BookBean, StatistcsDetailBean> statisticsMerger =
            new ListPairer.PairCallback<BookBean, StatistcsDetailBean>() {
                @Override
                public void onMatch(BookBean first, StatistcsDetailBean second) {
                    copyStatistics(first, second);
                }

                @Override
                public boolean isMatch(BookBean first, StatistcsDetailBean second) {
                    return isSameBook(first, second);
                }

                public boolean isSameBook(BookBean info, StatistcsDetailBean mStatistics) {
                    return info.getBookId().equals(mStatistics.bookId);
                }

                public void copyStatistics(BookBean info,
                        StatistcsDetailBean mStatistics) {
                    info.read = mStatistics.read;
                    info.comment = mStatistics.comment;
                }
            };

    /**
     * Treats a book and a subscription entry as a match when their book ids are equal, and copies
     * isSubscribed onto the book.
     */
    private ListPairer.PairCallback<? extends BookBean, SubscriptionHasBean> subscriptionMerger = new ListPairer.PairCallback<BookBean, SubscriptionHasBean>() {
        @Override
        public void onMatch(BookBean first, SubscriptionHasBean second) {
            copySubscribed(first, second);
        }

        @Override
        public boolean isMatch(BookBean first, SubscriptionHasBean second) {
            return isSameBook(first, second);
        }

        public boolean isSameBook(BookBean bean, SubscriptionHasBean hasBean) {
            return bean.getBookId().equals(hasBean.bookId);
        }

        public void copySubscribed(BookBean info,
                SubscriptionHasBean has) {
            info.isSubscribed = has.isSubscribed;
        }
    };

    @Override
    protected PagingPresenter<RecoGridBean> createPagingPresenter() {
        // The ad loader is created once and reused on later calls. The arguments must be present,
        // since dateParam is read from them.
        if (adLoader == null) {
            adLoader = AdManager.createAdLoader(getActivity());
        }
        dateParam = getArguments().getInt(DATE_ARG);
        LogUtils.log(logTag, "dateParam : " + dateParam);
        return new PagingPresenter<>(this, new PagingPresenter.DataSource<RecoGridBean>() {
            @Override
            public Single<RecoGridBean> load(@NonNull final boolean refresh, String cursor) {
                return ApiServices.getBookApi().getUpdateByDate(dateParam)
                        .setForceRefresh(refresh)
                        .addParam("cursor", cursor)
                        .toSingle()
                        .flatMap(new Function() {
                            @Override
                            public Object apply(@NonNull Object o) throws Exception {
                                return attachStatistics((RecoGridBean) o);
                            }

                            public SingleSource<? extends RecoGridBean> attachStatistics(
                                    @NonNull RecoGridBean bean) throws Exception {
                                // An empty page skips both the statistics request and the ad
                                // request.
                                if (bean.isEmpty()) {
                                    return Single.just(bean);
                                }
                                // The page's books, serialised as JSON, form the statistics query.
                                String bookIdsJson = JsonUtils.toJson(bean.gList());
                                // A failed statistics request yields a new StatistcsBean, so the
                                // page still loads, just without counts.
                                Single<StatistcsBean> statisticsSource =
                                        ApiServices.getBookApi().getStatistics(bookIdsJson)
                                                .setForceRefresh(refresh)
                                                .toSingle()
                                                .onErrorReturnItem(new StatistcsBean());
                                Single mergeObservable =
                                        Single.zip(Single.just(bean), statisticsSource,
                                                new BiFunction<RecoGridBean, StatistcsBean, RecoGridBean>() {
                                                    @Override
                                                    public RecoGridBean apply(
                                                            @NonNull RecoGridBean recoGridBean,
                                                            @NonNull StatistcsBean statistcsBean)
                                                            throws Exception {
                                                        return mergeStatistics(recoGridBean,
                                                                statistcsBean);
                                                    }

                                                    public RecoGridBean mergeStatistics(
                                                            @NonNull RecoGridBean bean,
                                                            @NonNull StatistcsBean statistics)
                                                            throws Exception {
                                                        // Counts are matched first, then each book's
                                                        // subscription flag is overwritten from
                                                        // SubscriptionRepository, so the repository decides
                                                        // the flag.
                                                        ListPairer.matchBeans(bean, statistics,
                                                                statisticsMerger);
                                                        for (BookBean info : bean.gList()) {
                                                            info.isSubscribed = SubscriptionRepository.INSTANCE
                                                                    .isSubscribed(info.bookId);
                                                        }
                                                        return bean;
                                                    }
                                                });
                                // The first page also loads an ad into the list
                                if (AdManager.isAdEnabled(3) && TextUtils.isEmpty(cursor)) {
                                    // Ad slot 3 here matches setSortKeys below.
                                    return Single.zip(Single.just(bean), statisticsSource,
                                            AdManager.loadAds(getActivity(), 3,
                                                    1, getPageName(), adLoader)
                                                    .onErrorReturnItem(new ArrayList()),
                                            new Function3<RecoGridBean, StatistcsBean,
                                                    ArrayList<Object>, RecoGridBean>() {
                                                // Repeats the merge from mergeStatistics, then
                                                // inserts at most one ad. The page comes back
                                                // unchanged when no ad arrived (load errors become
                                                // an empty list), when the page has no books, or
                                                // when the first ad is neither a FeedSmallImgAD nor
                                                // a FeedViewAD.
                                                @Override
                                                public RecoGridBean apply(
                                                        RecoGridBean bean,
                                                        StatistcsBean statistics,
                                                        ArrayList<Object> nativeAds) throws Exception {
                                                    ListPairer.matchBeans(bean, statistics,
                                                            statisticsMerger);
                                                    for (BookBean info : bean.gList()) {
                                                        info.isSubscribed = SubscriptionRepository.INSTANCE.isSubscribed(info.bookId);
                                                    }

                                                    if (nativeAds == null || nativeAds.size() == 0) {
                                                        return bean;
                                                    }
                                                    if (bean.list.size() == 0) {
                                                        return bean;
                                                    }
                                                    Object ad = nativeAds.get(0);
                                                    if (!(ad instanceof FeedSmallImgAD) &&
                                                            !(ad instanceof FeedViewAD)) {
                                                        return bean;
                                                    }
                                                    // Only a FeedViewAD carries a NativeAd to keep. The
                                                    // previous one is destroyed first, so at most one is
                                                    // held at a time.
                                                    if (ad instanceof FeedViewAD) {
                                                        if (currentAd != null) {
                                                            currentAd.destroy();
                                                        }
                                                        currentAd = ((FeedViewAD) ad).getMAd();
                                                    }

                                                    // The ad travels in the list as a BookBean whose
                                                    // mADBean holds it.
                                                    BookBean info = new BookBean(); // mock info
                                                    info.mADBean = ad;
                                                    // With 4 books the ad is appended at index 4. With
                                                    // 10 books it goes to index 5, and the old items 5
                                                    // to 9 move to 6 to 10.
                                                    if (bean.list.size() < 6) {
                                                        bean.list.add(info);
                                                    } else {
                                                        bean.list.add(5, info); //第六个位置显示广告
                                                    }
                                                    return bean;
                                                }
                                            });
                                }
                                // Later pages, and first pages with ads disabled, return the
                                // statistics-only zip.
                                return mergeObservable;
                            }
                        });

            }
        }).setSortKeys(new int[]{3});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the NativeAd kept from the last FeedViewAD, if any.
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        final MultiItemAdapter adapter = new MultiItemAdapter(getActivity(), 2);
        adapter.putViewHolderConfig(33, TagsBookHolder.class);
        adapter.putViewHolderConfig(34, FeedSmallAdViewOld.class);
        return adapter;
    }

    @Override
    public String getPageName() {
        // Includes dateParam so each date tab reports its own page name, which is also passed to
        // AdManager.loadAds.
        return "有更新-" + dateParam;
    }
}
