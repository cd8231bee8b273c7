package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's JPushMessageReceiver (not served by any registry): the receiver
 * the push service reports to. There is no push service here, so whatever reaches it (only
 * broadcasts the app sends itself) is written to the log.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPushMessageReceiver", "received " + intent.getAction() + " " + intent.getExtras());
    }
}
