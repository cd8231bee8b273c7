/*
 * Saves a card image to the device album once storage read permission is held, and records a
 * download-click statistic on every call. Without the permission it asks for it through
 * EasyPermissions on the top activity. The request uses code 123, the same code saveImage is
 * annotated with for running after the grant.
 */
package com.ralrodex.framework.utils;

import android.Manifest;
import android.content.Context;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.framework.FkApplication;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.AlbumUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CardDownloadHelper {

    @AfterPermissionGranted(123)
    public static void saveImage(String cardType, String cardBookId, String imagePath) {
        FkApplication application = CMApp.getInstance();
        // Logged before the empty-path check, so clicks with no image still count.
        UmengStatistics.getInstance().cardDownloadClick(cardType, cardBookId);
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        if (EasyPermissions.hasPermissions(application, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            AlbumUtils.saveImageToAlbum(application, imagePath, ViewUtils.getString(R.string.save_succeed), ViewUtils.getString(R.string.save_failed));
        } else {
            // Without the permission nothing is saved on this call; the only action is the
            // permission request, which the activity on top shows.
            requestStoragePermission(application.getTopActivity());
        }
    }

    private static void requestStoragePermission(Context context) {
        // The code 123 here must stay equal to the @AfterPermissionGranted value on saveImage, or
        // the grant is not matched to it.
        EasyPermissions.requestPermissions(context, ViewUtils.getString(R.string.rationale_ask), 123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

}
