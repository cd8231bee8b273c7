/*
 * Deletes the files and directory trees returned by CacheFileLister the first time the screen
 * turns off after registration. registerScreenOffReceiver registers a receiver on the application
 * context held by BaseApplication. When that receiver gets ACTION_SCREEN_OFF, it starts a
 * background deletion and then unregisters itself and clears the static field, so a later clean
 * needs another call to registerScreenOffReceiver.
 */
package com.teltaza.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.data.loader.CacheFileLister;

import java.io.File;

public class CacheRecycleUtils {

    /**
     * Held statically so that unregisterScreenOffReceiver passes the same instance that was
     * registered; it is null again once the receiver has unregistered itself.
     */
    private static ScreenOffReceiver screenOffReceiver;
    private static final String TAG = "Recycle";

    public static void registerScreenOffReceiver() {
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getAppContext().registerReceiver(screenOffReceiver, filter);
    }

    private static Context getAppContext() {
        return BaseApplication.context;
    }

    private static void unregisterScreenOffReceiver() {
        getAppContext().unregisterReceiver(screenOffReceiver);
        // Clearing the field lets the next registerScreenOffReceiver create a fresh receiver.
        screenOffReceiver = null;
    }

    private static void cleanCacheInBackground() {
        // Deletion runs on a new thread because onReceive runs on the main thread and walking the
        // tree is disk I/O.
        new Thread() {
            public void run() {
                cleanCacheFiles();
            }
        }.start();
    }

    private static void cleanCacheFiles() {
        for (File file : CacheFileLister.listFiles()) {
            deleteFileRecursively(file);
        }
    }

    /**
     * Works depth-first, removing children before their directory because File.delete fails on a
     * non-empty directory; delete results are not checked, so an entry that cannot be removed
     * stays and the walk carries on.
     */
    private static void deleteFileRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        LogUtils.d(TAG, "deleteFile: " + file.toString());
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; in that case and when it
            // is empty, the directory itself is deleted at once.
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFileRecursively(files[i]);
            }
            file.delete();
        }
    }

    private static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(TAG, "onReceive action: " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                cleanCacheInBackground();
                CacheRecycleUtils.unregisterScreenOffReceiver();
            }
        }
    }
}
