/*
 * Writes each received broadcast's action to UaLogger, prefixed with "UReceiver:", and does
 * nothing else.
 */
package com.ralrodex.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrodex.cm.ua.UaLogger;

public class UReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UaLogger.log("UReceiver:" + intent.getAction());
    }
}
