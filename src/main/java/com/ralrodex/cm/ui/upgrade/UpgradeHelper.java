/*
 * Compares the running version name with the one last stored in preferences; when they differ, it
 * deletes the downloaded upgrade packages and stores the new name.
 */
package com.ralrodex.cm.ui.upgrade;

import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.SpUtils;

/**
 * 升级后的收尾：版本变化后，之前下载的安装包已经没用，删掉
 */
public class UpgradeHelper {
    private static final String KEY_LAST_VERSION = "upgrade_last_version_name";

    public static void init() {
        String version = AppUtils.getVersionName();
        if (!version.equals(SpUtils.getString(KEY_LAST_VERSION))) {
            DownloadManager2.clearAll();
            SpUtils.putString(KEY_LAST_VERSION, version);
        }
    }
}
