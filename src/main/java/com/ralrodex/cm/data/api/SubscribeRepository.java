/*
 * Handles subscribing to and unsubscribing from novels. isSubscribed reads local subscription
 * state. updateSubscribe sends the change to the server and, on success, mirrors it into
 * SubscribeManager.
 */
package com.ralrodex.cm.data.api;

import com.ralrodex.cm.business.page.reader.SubscribeAlertManager;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.utils.ErrorConverter;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * 描述: 订阅相关请求
 */
public class SubscribeRepository {

    public static Single<Boolean> isSubscribed(String novelId, boolean preferLocal) {
        return Single.just(Boolean.valueOf(SubscribeManager.isSubscribed(novelId)));
    }

    /**
     * Emits true when the novel ends up subscribed and false when it ends up unsubscribed, which
     * is the negation of cancel. The novel id is sent as a one-element JSON array. Operator order
     * matters: onErrorReturn sits before doOnSuccess, so a recovered error also updates local
     * state, and doOnError sees only errors that were rethrown.
     */
    public static Single<Boolean> updateSubscribe(boolean cancel, @NonNull String novelId) {
        String novelsJson = JsonUtils.toJson(new String[]{ novelId });
        return (cancel ?
                ApiServices.getSubscribeApi().cancel(novelsJson) :
                ApiServices.getSubscribeApi().add(novelsJson)).toSingle(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return invert();
            }

            public Boolean invert() throws Exception {
                return !cancel;
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {

            @Override
            public Boolean apply(Throwable error) throws Exception {
                return handleError(error);
            }

            public Boolean handleError(Throwable error) throws Exception {
                // 已处于目标状态时按成功处理
                if (ErrorConverter.convert(error).getErrorCode() == 20031) {
                    return !cancel;
                }
                // Any other error is rethrown so the Single fails and doOnError below can inspect
                // it.
                throw (Exception) error;
            }
        }).doOnSuccess(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean success) throws Exception {
                onSuccess(success);
            }

            public void onSuccess(Boolean success) throws Exception {
                // In both directions, the book is dropped from subscribe alerts before the local
                // state is updated.
                SubscribeAlertManager.getInstance().ignoreBook(novelId);
                if (success) {
                    SubscribeManager.subscribe(novelId);
                } else {
                    SubscribeManager.unsubscribe(novelId);
                }
            }
        }).doOnError(new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            public void onError(Throwable throwable) throws Exception {
                // For this one code a toast is shown and the error is marked intercepted; the
                // Single still fails for the subscriber.
                if (ErrorConverter.convert(throwable).getErrorCode() == 20107) {
                    ToastUtils.show(R.string.prompt_book_not_on);
                    ((LoadException) throwable).intercept();
                }
            }
        });

    }

}
