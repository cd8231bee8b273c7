/*
 * Presenter that sends a subscribe or unsubscribe request for a book through SubscribeRepository,
 * observes it on the main thread, passes the emitted flag to the callback and then records
 * analytics. Only one request runs at a time, and the observer is handed the shared
 * CompositeDisposable. onLoadFailed does nothing, so the callback gets no call when the request
 * fails.
 */
package com.ralrodex.cm.business.subscribe;

import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.api.SubscribeRepository;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ViewUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SubscribePresenter implements SubscribeContract.Presenter {

    private Disposable subscribeDisposable;

    private CompositeDisposable compositeDisposable;

    public SubscribePresenter(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void subscribe(@NonNull final SubscribeContract.Callback callback, boolean subscribe, @NonNull String bookId) {
        // A call made while the previous request's disposable is still live is dropped, not
        // queued, so rapid toggles send only the first request.
        if (!RxUtils.isDisposedOrNull(subscribeDisposable)) {
            return;
        }

        subscribeDisposable = SubscribeRepository.updateSubscribe(subscribe, bookId)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<Boolean>(compositeDisposable) {
                    @Override
                    public void onLoadSuccess(@NonNull Boolean result) {
                        // The callback and the analytics both get the value emitted by
                        // updateSubscribe, not the subscribe flag that was passed in.
                        callback.onResult(result);
                        trackSubscribe(result.booleanValue());
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                    }
                });
    }

    /**
     * bookName and viewName come from CustomEventManager params, so they reflect whatever was last
     * stored there, not the bookId given to subscribe.
     */
    protected void trackSubscribe(boolean subscribed) {
        String bookName = CustomEventManager.getInstance().getParam("bookName");
        if (subscribed) {
            UmengStatistics.getInstance().bookSubscriptionClick(bookName, ViewUtils.getString(R.string.subscription));
            UmengStatistics.getInstance().bookSubscriptionClick_yes(
                    CustomEventManager.getInstance().getParam("viewName"), bookName);
        } else {
            UmengStatistics.getInstance().bookSubscriptionClick(bookName, ViewUtils.getString(R.string.book_details_unsubscription));
            UmengStatistics.getInstance().bookSubscriptionClick_cancel(
                    CustomEventManager.getInstance().getParam("viewName"), bookName);
        }
    }
}
