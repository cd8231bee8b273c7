/*
 * Stores two URLs, a cover image and its QR code, in SpUtils key-value storage under fixed keys.
 * It also holds static, process-wide flags and a version counter for cover state, which the
 * methods here never touch. The setters store an empty string in place of empty or null input.
 * Clearing writes an empty string and does not remove the key.
 */
package com.ralrodex.cm.business.page.card;

import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

public class CoverStore {
    public static int coverVersion;
    public static boolean coverLoaded;
    public static boolean coverQrcodeLoaded;

    private static final String coverUrlKey = "setCoverUrl";
    private static final String coverQrcodeUrlKey = "setCoverQrcodeUrl";


    public static void setCoverUrl(String coverUrl) {
        SpUtils.putString(coverUrlKey, StringUtils.isEmpty(coverUrl) ? "" : coverUrl);
    }

    public static String getCoverUrl() {
        return SpUtils.getString(coverUrlKey);
    }

    public static void clearCoverUrl() {
        SpUtils.putString(coverUrlKey, "");
    }

    public static void setCoverQrcodeUrl(String coverQrcodeUrl) {
        SpUtils.putString(coverQrcodeUrlKey, StringUtils.isEmpty(coverQrcodeUrl) ? "" : coverQrcodeUrl);
    }

    public static String getCoverQrcodeUrl() {
        return SpUtils.getString(coverQrcodeUrlKey);
    }

    public static void clearCoverQrcodeUrl() {
        SpUtils.putString(coverQrcodeUrlKey, "");
    }
}
