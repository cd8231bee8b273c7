package com.teltaza.base.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.teltaza.base.R;

/**
 * Registers the app's notification channel, which Android 8 and later need before any
 * notification shows.
 */
public class NotificationChannelHelper {
    public static final String CHANNEL_ID = "default";

    private static final NotificationChannelHelper INSTANCE = new NotificationChannelHelper();

    public static NotificationChannelHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the default channel, named after the app; creating it again changes nothing.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = BaseApplication.context;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
