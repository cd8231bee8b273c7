package com.ralrodex.cm.data.subscribe;

import com.ralrodex.cm.data.SubscriptionRepository;
import com.teltaza.base.app.Injector;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the local subscription state in step with what the user subscribes and cancels; the
 * state itself is held by SubscriptionRepository.
 */
public class SubscribeManager {

    /**
     * Loads the logged-in user's subscriptions at start.
     */
    public static void init() {
        SubscriptionRepository.INSTANCE.switchUser(
                Injector.getHost().isLogin() ? Injector.getHost().getUserId() : null);
    }

    public static boolean isSubscribed(String bookId) {
        return SubscriptionRepository.isSubscribed(bookId);
    }

    public static void subscribe(String bookId) {
        SubscriptionRepository.INSTANCE.add(Collections.singletonList(bookId));
    }

    public static void unsubscribe(String bookId) {
        SubscriptionRepository.INSTANCE.remove(Collections.singletonList(bookId));
    }

    public static void removeSubscription(String bookId) {
        unsubscribe(bookId);
    }

    public static void onSubscribed(List<String> bookIds) {
        SubscriptionRepository.INSTANCE.add(bookIds);
    }

    public static void onUnsubscribed(List<String> bookIds) {
        SubscriptionRepository.INSTANCE.remove(bookIds);
    }
}
