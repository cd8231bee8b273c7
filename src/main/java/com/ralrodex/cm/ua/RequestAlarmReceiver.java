/*
 * Receives broadcasts delivered to this receiver and only logs each intent's action through
 * UaLogger.
 */
package com.ralrodex.cm.ua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RequestAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UaLogger.log("RequestAlarmReceiver:" + intent.getAction());
    }
}
