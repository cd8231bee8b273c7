/*
 * Builds the book details page by zipping the book's detail, statistics, a count from
 * CountRepository, its QQ info and its acclaim activity into one BookDetailsBean. When the merged
 * details arrive, onPageDataUpdated stores them in bookDetails, which syncReadHistory needs. It
 * then shows them, pushes them to detailsSubject for observeDetails subscribers, and requests
 * batch discounts; the subscription check runs from doOnSuccess in the same chain. Subscriptions
 * are handed to add, and the subject completes when the page is destroyed.
 */
package com.ralrodex.cm.business.page.detail;

import android.annotation.SuppressLint;

import com.ralrodex.cm.business.subscribe.SubscribeContract;
import com.ralrodex.cm.business.subscribe.SubscribePresenter;
import com.ralrodex.cm.data.api.CountRepository;
import com.ralrodex.cm.data.api.SubscribeRepository;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimActivityBean;
import com.teltaza.ebk.provider.api.bean.comic.book.BookQQBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BatchDiscount;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 作品详情
 */

public class BookDetailsPresenter extends AbsPagePresenter<BookDetailsBean> implements SubscribeContract.PresenterProvider {
    private String bookId;
    private BookDetailsView view;
    /**
     * Null until the first onPageDataUpdated; syncReadHistory returns early while it is null.
     */
    private BookDetailsBean bookDetails;
    /**
     * Replays the latest emitted details to each new observeDetails subscriber and completes in
     * onPageDestroy.
     */
    private io.reactivex.subjects.BehaviorSubject<BookDetailsBean> detailsSubject;

    public BookDetailsPresenter(BookDetailsView bookDetailsView, String bookId) {
        super(bookDetailsView);
        this.view = bookDetailsView;
        this.bookId = bookId;
        detailsSubject = io.reactivex.subjects.BehaviorSubject.create();
    }

    @Override
    public boolean loadPageData(boolean useCache) {
        // When the base call returns false, the history sync still runs against the details
        // already held, so the next-chapter value is refreshed without new page data.
        boolean loading = super.loadPageData(useCache);
        if (!loading) {
            syncReadHistory();
        }
        return loading;
    }

    // Syncs the stored chapter count with the details and reports the next chapter to read
    private void syncReadHistory() {
        if(bookDetails == null){
            return;
        }
        // Reads the stored history on the computation scheduler; any error, including a null
        // record, which Single.fromCallable signals as an error, becomes -1 for the view.
        add(Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadHistory();
            }

            public BookDownloadInfo loadHistory() throws Exception{
                return HistoryDBHelper.getHistory(bookId);
            }
        }).map(new Function() {
            @Override
            public Object apply(@NonNull Object record) throws Exception {
                return resolveNextChapter((BookDownloadInfo) record);
            }

            public Integer resolveNextChapter(@NonNull BookDownloadInfo record) throws Exception{
                // Keeps the stored chapter count equal to the details: a record holding 10
                // chapters against details with 12 is set to 12 and saved before the next chapter
                // is read.
                if(record.chapterCount != bookDetails.chapterCount){
                    record.chapterCount = bookDetails.chapterCount;
                    HistoryDBHelper.saveHistory(record, 0);
                }
                Integer nextChapterNo = record.getNextChapter();
                return nextChapterNo;
            }
        }).onErrorReturnItem(-1)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // The next chapter number reaches the view through showCardCount, or -1
                        // when history could not be resolved.
                        showCardCount((Integer)o);
                    }

                    public void showCardCount(@NonNull Integer nextChapterNo) throws Exception{
                        view.showCardCount(nextChapterNo);
                    }
                }));
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends BookDetailsBean> getPageDataSrc(final boolean useCache, final boolean isNextPage) {
        // The statistics request takes a JSON array holding only this bookId.
        String ids = JsonUtils.toJson(new String[]{bookId});
        // Only detail and user have no onErrorReturnItem here, so their failure fails the whole
        // zip, while statistics, QQ info and acclaim activity fall back to empty beans.
        Single<BookDetailsBean> detail = ApiServices.getBookApi().getDetail(bookId)
                .setUseCache(useCache)
                .toSingle();
        Single<Integer> user = CountRepository.getCount(bookId);
        Single<BookQQBean> qq = ApiServices.getBookApi().qqInfo(bookId)
                .toSingle()
                .onErrorReturnItem(new BookQQBean());
        return Single.zip(detail, loadStatistics(useCache, ids), user, qq,
                new Function4() {
                    @Override
                    public Object apply(@NonNull Object detailResult, @NonNull Object statisticsResult,
                                        Object readCount, @NonNull Object qqResult) throws Exception {
                        return mergeDetails((BookDetailsBean) detailResult, (StatistcsDetailBean) statisticsResult,
                                (Integer) readCount, (BookQQBean) qqResult);
                    }

                    public BookDetailsBean mergeDetails(@NonNull BookDetailsBean detailsResult,
                                                         @NonNull StatistcsDetailBean statisticsResult,
                                                         Integer cardCount, @NonNull BookQQBean qqBean) throws Exception{
                        detailsResult.readCount = statisticsResult.read;
                        // The comment count arrives as a string and is converted with
                        // StringUtils.toInt; the card count field takes the value from
                        // CountRepository.
                        detailsResult.commentCount = StringUtils.toInt(statisticsResult.comment);
                        detailsResult.mCardCount = cardCount;
                        // An empty qqId, as in the fallback BookQQBean, leaves mBookQQBean as it
                        // was.
                        if(!StringUtils.isEmpty((CharSequence) qqBean.qqId)){
                            detailsResult.mBookQQBean = qqBean;
                        }
                        return detailsResult;
                    }
                })
                .zipWith(loadAcclaimActivity(),new io.reactivex.functions.BiFunction<BookDetailsBean,AcclaimActivityBean,BookDetailsBean>() {
                    @Override
                    public BookDetailsBean apply(BookDetailsBean o, AcclaimActivityBean o2) throws Exception {
                        return mergeAcclaim(o,o2);
                    }

                    public BookDetailsBean mergeAcclaim(BookDetailsBean detailsBean,AcclaimActivityBean activityBean) throws Exception{
                        // mAidTotal comes from the acclaim activity, which is an empty
                        // AcclaimActivityBean when that request fails.
                        detailsBean.mAidTotal = activityBean.getAcclaimVal();
                        return detailsBean;
                    }
                })
                .doOnSuccess(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onDetailsLoaded((BookDetailsBean)o);
                    }

                    public void onDetailsLoaded(@NonNull BookDetailsBean detailsBean) throws Exception{
                        // doOnSuccess runs before the merged bean is passed downstream, so the
                        // favourite check starts on every successful load with the same cache
                        // flag.
                        updateFavorite(useCache);
                    }
                });
    }

    private Single<AcclaimActivityBean> loadAcclaimActivity(){
        return ApiServices.getAcclaimApi().getActivityInfo(bookId)
                .build().onErrorReturnItem(new AcclaimActivityBean());
    }

    @SuppressLint("CheckResult")
    private void loadBatchDiscount(boolean useCache) {
        // Cache-first request; each list the subscription receives is reduced by applyDiscount and
        // shown.
        add(ApiServices.getChapterApi().batchDiscount(bookId)
                .setUseCache(useCache)
                .setCacheFirst(true).toStream()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object batchDiscountsObj) throws Exception {
                        applyDiscount((ArrayList<BatchDiscount>)batchDiscountsObj);
                    }

                    public void applyDiscount(ArrayList<BatchDiscount> batchDiscounts)throws Exception{
                        // Keeps the smallest discount, starting from 1.0: discounts 0.9 and 0.8
                        // give 0.8, an empty list gives 1.0, and values above 1.0 never win.
                        double max = 1.0d;
                        for (BatchDiscount batchDiscount : batchDiscounts) {
                            if (batchDiscount.getDiscount() < max) {
                                max = batchDiscount.getDiscount();
                            }
                        }
                        view.showDiscount(max);
                    }
                }));
    }

    @Override
    protected void onPageDataUpdated(@NonNull BookDetailsBean bookDetailsBean, final boolean useCache, boolean isNextPage) {
        // This must be set before syncReadHistory, which reads bookDetails.
        this.bookDetails = bookDetailsBean;
        syncReadHistory();
        view.showDetails(bookDetails);
        // Details reach observeDetails subscribers only for cached updates or the first load;
        // other refreshes update the view alone.
        if (useCache || isFirstLoadData()) {
            detailsSubject.onNext(bookDetailsBean);
        }
        // Discounts are requested again on every details update.
        loadBatchDiscount(useCache);
    }

    @Override
    protected void processError(@NonNull LoadException e) {
        // Only error code 20107 is handled here: the view is told the book is unavailable and the
        // error is intercepted, while other codes pass through untouched.
        switch (e.getErrorCode()) {
            case 20107:
                view.onBookUnavailable();
                e.intercept();
                break;
        }
    }

    private Single<StatistcsDetailBean> loadStatistics(boolean useCache, String ids){
        return ApiServices.getBookApi().getStatistics(ids)
                .setUseCache(useCache)
                .toSingle()
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object statisticsBean) throws Exception {
                        return firstDetail((StatistcsBean)statisticsBean);
                    }

                    public StatistcsDetailBean firstDetail(@NonNull StatistcsBean statisticsBean) throws Exception {
                        // Only the first statistics entry is used; an empty list makes get(0)
                        // throw, and onErrorReturnItem then supplies an empty StatistcsDetailBean.
                        return statisticsBean.gList().get(0);
                    }

                }).onErrorReturnItem(new StatistcsDetailBean());
    }

    /**
     * 更新收藏状态
     */
    private void updateFavorite(boolean useCache) {
        // The subscription state is delivered on the main thread to view.onResult.
        add(SubscribeRepository.isSubscribed(bookId, useCache)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object isSubscribedObj) throws Exception {
                        applyResult((Boolean)isSubscribedObj);
                    }

                    public void applyResult(@NonNull Boolean isSubscribed)throws Exception{
                        view.onResult(isSubscribed);
                    }
                }));
    }

    /**
     * Exposes the subject only as an Observable, so callers can subscribe but not emit; a late
     * subscriber first receives the most recent details.
     */
    public Observable<BookDetailsBean> observeDetails() {
        return detailsSubject;
    }

    @Override
    public SubscribeContract.Presenter getPresenter() {
        // Each call creates a new SubscribePresenter that shares this page's composite.
        return new SubscribePresenter(getPageComposite());
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{3};
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Completing after super.onPageDestroy ends every observeDetails subscription.
        detailsSubject.onComplete();
    }

    @Override
    protected int getLoadingDelayTime() {
        return 0;
    }
}
