package com.ralrodex.cm;

import android.support.v4.app.NotificationCompat;

import com.teltaza.base.common.NotificationChannelHelper;

/**
 * Gives the app's notifications their common setting: the app's notification channel, made once
 * at start.
 */
public class NotificationStyler {
    private static final NotificationStyler INSTANCE = new NotificationStyler();

    public static NotificationStyler getInstance() {
        return INSTANCE;
    }

    public void init() {
        NotificationChannelHelper.getInstance().createChannel();
    }

    public void apply(NotificationCompat.Builder builder) {
        applyStyle(builder);
    }

    public void applyStyle(NotificationCompat.Builder builder) {
        builder.setChannelId(NotificationChannelHelper.CHANNEL_ID);
    }
}
