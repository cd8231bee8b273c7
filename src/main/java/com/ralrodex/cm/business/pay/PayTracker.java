/*
 * Sends payment funnel events (click, success, verify success, cancel, failure) to
 * StatisticsUploader, tagged with channel, source and an optional reason. A cancel or failure can
 * instead be staged as one pending event. A later click, success, cancel or failure discards the
 * staged event, while flushPending sends it.
 */
package com.ralrodex.cm.business.pay;

import com.ralrodex.cm.analytics.report.StatisticsUploader;
import com.teltaza.base.data.base.CloneableArrayMap;

public class PayTracker {
    /**
     * Created lazily on the first getInstance call.
     */
    private static PayTracker instance;

    /**
     * Holds at most one staged event; staging again replaces the previous one.
     */
    private PendingTrack pendingTrack;

    private PayTracker() {}

    public static PayTracker getInstance() {
        if (instance == null) {
            instance = new PayTracker();
        }
        return instance;
    }

    void reportClick(int payType, int source) {
        clearPending();

        track("payClick", payType, source, 0);
    }

    void reportSuccess(int payType, int source, double amount) {
        clearPending();

        track("paySuccess", payType, source, amount);
    }

    void reportVerifySuccess(int payType, int source, double amount) {
        track("payVerifySuccess", payType, source, amount);
    }

    void reportCancel(int payType, int source, int reason) {
        clearPending();

        trackEvent("payCancel", payType, source, reason, 0);
    }

    void setPendingCancel(int payType, int source, int reason) {
        pendingTrack = new PendingTrack("payCancel", payType, source, reason);
    }

    void reportFailure(int payType, int source, int reason) {
        clearPending();

        trackEvent("payFailure", payType, source, reason, 0);
    }

    void setPendingFailure(int payType, int source, int reason) {
        pendingTrack = new PendingTrack("payFailure", payType, source, reason);
    }

    /**
     * Returns true only when a staged event existed and was sent, so callers can skip sending
     * their own event.
     */
    public boolean flushPending() {
        if (pendingTrack == null) return false;

        pendingTrack.flush();
        pendingTrack = null;
        return true;
    }

    /**
     * Integer.MIN_VALUE marks "no reason", so the reason key is left out of the map.
     */
    private static void track(String event, int payType, int source, double amount) {
        trackEvent(event, payType, source, Integer.MIN_VALUE, amount);
    }

    private static void trackEvent(String event, int payType, int source, int reason, double amount) {
        CloneableArrayMap<String, String> map = new CloneableArrayMap<>();
        map.put("payChannel", String.valueOf(payType));
        map.put("source", String.valueOf(source));

        if (reason != Integer.MIN_VALUE) {
            map.put("reason", String.valueOf(reason));
        }

        // Cancel and failure events always go out with amount 0.
        StatisticsUploader.getInstance().reportEvent(event, amount, map, false);
    }

    private void clearPending() {
        if (pendingTrack == null) return;

        pendingTrack = null;
    }

    private static class PendingTrack {
        int payType, source, reason;
        String eventName;

        PendingTrack(String eventName, int payType, int source, int reason) {
            this.payType = payType;
            this.source = source;
            this.reason = reason;
            this.eventName = eventName;
        }

        public void flush() {
            // Staged events are sent with amount 0, like direct cancels and failures.
            PayTracker.trackEvent(eventName, payType, source, reason, 0);
        }
    }
}
