/*
 * Requests the subscription list from getListByTime, loads it in the background and gathers the
 * book ids in list order. The ids are then passed in one call to SubscribeManager.onSubscribed. A
 * failure is only logged, and nothing is retried.
 */
package com.ralrodex.cm.ui.bookrack.subscription;

import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Fetches the logged-in user's subscriptions from the server, skipping the cache, and marks the
 * books subscribed in the local store (SubscribeManager), so the lists show them as subscribed.
 */
public class SubscriptionLoader {

    private static final String TAG = "SubscriptionLoader";

    public static void load() {
        ApiServices.getSubscribeApi().getListByTime()
                .setForceRefresh(true)
                .loadOnBackground()
                .subscribe(new Consumer<BookListBean>() {
                    @Override
                    public void accept(BookListBean books) throws Exception {
                        // An empty server list still leads to onSubscribed, called with an empty
                        // id list.
                        List<String> bookIds = new ArrayList<>();
                        for (BookItemBean book : books.list) {
                            bookIds.add(book.bookId);
                        }
                        // The whole batch goes in one call rather than one call per book.
                        SubscribeManager.onSubscribed(bookIds);
                        LogUtils.debug(TAG, "loaded " + bookIds.size() + " subscriptions");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // The local store is left as it was when the request fails.
                        LogUtils.e(TAG, "loading the subscriptions failed", error);
                    }
                });
    }
}
