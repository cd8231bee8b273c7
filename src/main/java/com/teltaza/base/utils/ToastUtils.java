/*
 * Shows short toasts from any thread. Calls made on the main thread show at once, and calls from
 * other threads are posted to a Handler on the main looper. The static toast field keeps the last
 * toast, which is cancelled before a new one is made, so only the newest stays on screen. Resource
 * ids are turned into text through ViewUtils, which must be initialised first, and empty text
 * shows nothing.
 */
package com.teltaza.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示：在主线程显示一条 Toast，可在任意线程调用。A new toast replaces the one still showing.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written only in showNow, which runs on the main thread.
     */
    private static Toast toast;

    public static void show(int resId) {
        show(ViewUtils.getString(resId));
    }

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    private static void showNow(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ViewUtils.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showTip(String text) {
        show(text);
    }

    public static void showText(int resId) {
        show(resId);
    }

    public static void showText(int resId, Object... args) {
        show(ViewUtils.getString(resId, args));
    }

    public static void showText(String text) {
        show(text);
    }
}
