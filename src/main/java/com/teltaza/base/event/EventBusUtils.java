package com.teltaza.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus (EventBus's default instance).
 */
public class EventBusUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /**
     * Registers a subscriber whose sticky subscriptions (@Subscribe(sticky = true)) also receive
     * the last sticky event posted before.
     */
    public static void registerSticky(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

}
