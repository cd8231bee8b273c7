package com.teltaza.base.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.teltaza.base.R;
import com.teltaza.base.utils.ViewUtils;

/**
 * Makes the app's notification channel, which Android 8.0 and later need before any notification
 * can be shown.
 */
public class NotificationChannelHelper {

    public static final String CHANNEL_ID = "default";

    private static final NotificationChannelHelper INSTANCE = new NotificationChannelHelper();

    public static NotificationChannelHelper getInstance() {
        return INSTANCE;
    }

    /** Creating a channel that already exists changes nothing, so this may run on every start. */
    public void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = ViewUtils.getContext();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
