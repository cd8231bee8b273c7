package com.ralrodex.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrodex.cm.data.AppStateManager;

/**
 * Hears the system close its dialogs (ACTION_CLOSE_SYSTEM_DIALOGS): when that is the home key or
 * the recent-apps key, the user is leaving the app, and its last-use time is recorded.
 */
public class AcgnReceiver extends BroadcastReceiver {
    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(KEY_REASON);
        if (REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) {
            AppStateManager.onAppOut();
        }
    }
}
