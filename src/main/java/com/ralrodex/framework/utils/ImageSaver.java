/*
 * Saves the image at a URL to the device album through AlbumUtils, handing over the localized
 * messages for success and failure.
 */
package com.ralrodex.framework.utils;

import android.content.Context;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.AlbumUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 保存图片到相册，完成后提示结果。
 */
public class ImageSaver {

    public static void save(Context context, String url) {
        AlbumUtils.saveImageToAlbum(context, url, ViewUtils.getString(R.string.save_succeed),
                ViewUtils.getString(R.string.save_failed));
    }
}
