/*
 * Saves an image to the system album off the caller's thread: saveImageToAlbum starts a named
 * thread that gets a bitmap from loadImage, inserts it through MediaStore and shows one of the two
 * tips. loadImage reads a local file or downloads an http(s) address, and gives null on failure,
 * which ends in the fail tip.
 */
package com.teltaza.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 相册：把图片存入系统相册。
 */
public class AlbumUtils {

    /**
     * Saves an image (an http(s) address or a local file path) to the system album on a
     * background thread, then shows successTip or failTip.
     */
    public static void saveImageToAlbum(final Context context, final String image, final String successTip,
                                        final String failTip) {
        // The thread keeps only the application context, so it does not hold the caller's activity
        // while it runs.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadImage(image);
                // A null bitmap skips the insert; that case and a null uri both select failTip.
                String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                        appContext.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
                ToastUtils.show(uri != null ? successTip : failTip);
            }
        }, "SaveImageToAlbum").start();
    }

    private static Bitmap loadImage(String image) {
        if (image == null) {
            return null;
        }
        if (AppUtils.isInvalidUrl(image)) {
            return BitmapFactory.decodeFile(image);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(image).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
