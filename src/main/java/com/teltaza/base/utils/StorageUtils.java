package com.teltaza.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where offline books are kept: the phone's own shared storage, or a removable SD card. The
 * folder is the same on both. These helpers need no Context: the phone storage comes from
 * Environment and the SD card from the SECONDARY_STORAGE variable that the system sets when a
 * removable card is present.
 */
public class StorageUtils {
    private static final String FOLDER = "cmcomic";

    /** The app's folder on the phone's shared storage. */
    public static String getPhonePath() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER).getPath();
    }

    public static String getInternalStoragePath() {
        return getPhonePath();
    }

    /** The app's folder on the removable SD card, or null when the system names no card. */
    public static String getSdcardPath() {
        String root = getSdcardRoot();
        return root == null ? null : new File(root, FOLDER).getPath();
    }

    private static String getSdcardRoot() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            return null;
        }
        return secondary.split(File.pathSeparator)[0];
    }

    /** True when a removable SD card is present and mounted. */
    public static boolean isSdcardAvailable() {
        String root = getSdcardRoot();
        return root != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(root)));
    }

    public static boolean isExternalStorageAvailable() {
        return isSdcardAvailable();
    }

    /** True when the phone's shared storage is mounted for reading and writing. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Makes the app's folder on the phone's shared storage, when that storage is mounted. */
    public static void prepareStorage() {
        if (isStorageAvailable()) {
            FileUtil.mkdirs(new File(getPhonePath()));
        }
    }

    public static String formatSize(long bytes) {
        return FileSizeUtils.format(bytes);
    }

    public static String formatFileSize(long bytes) {
        return FileSizeUtils.format(bytes);
    }
}
