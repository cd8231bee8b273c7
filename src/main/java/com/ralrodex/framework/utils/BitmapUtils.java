/*
 * Launches image sources for an Activity (the system camera, the system gallery, or the app's own
 * photo picker) and turns their results into usable data: a picked photo path, the EXIF rotation
 * angle of a file, and a bitmap rotated by that angle. Each launch goes through ActivityNavigator
 * with a request code that the caller's onActivityResult must match. A missing camera or gallery
 * app is reported by toast instead of an exception. A caller can read the angle with
 * getExifRotation and pass it to rotateBitmap.
 */
package com.ralrodex.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.ui.album.SelectPhotoActivity;
import com.teltaza.base.utils.BitmapManager;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static final String KEY_CLIP = "key_clip";

    /**
     * Request codes passed to startActivityForResult; the public ones are what callers compare
     * against in onActivityResult.
     */
    public static final int REQUEST_SELECT_PHOTO = 2;
    private static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK_IMAGE = 4;
    private static final int REQUEST_CROP = 3;

    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final String CAPTURE_FILE_NAME = "capture.jpg";
    private static final String CROP_FILE_NAME = "crop.jpg";
    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    /**
     * 打开相机
     */
    public static void openCamera(Activity activity) {
        // "capture.jpg"为存储照相返回图片文件的文件名
        File captureFile = getCaptureFile(CAPTURE_FILE_NAME);
        // Null means there is no external cache dir; getCaptureFile has already shown the
        // storage-error toast, so nothing is launched.
        if (captureFile == null) {
            return;
        }
        // Deleted first so a file left by an earlier capture cannot be read as the result of this
        // one if the camera app writes nothing.
        if (captureFile.exists()) {
            FileUtil.deleteFile(captureFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is asked to write its image to this file, so the result must be read from the
        // same capture.jpg path in the cache dir.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        try {
            ActivityNavigator.startActivityForResult(activity, intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.found_no_camera);
        }
    }

    /**
     * 打开相册
     */
    public static void openGallery(Activity activity) {
        // Results come back under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
        try {
            ActivityNavigator.startActivityForResult(activity, intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.found_no_gallery);
        }
    }

    private static File getCaptureFile(String fileName) {
        File dir = BitmapManager.initExternalCacheDir();
        if (dir == null) {
            ToastUtils.show(R.string.sdcard_error);
            return null;
        }
        return new File(dir, fileName);
    }

    public static void startSelectPhoto(Activity activity, boolean clipPhoto) {
        Intent intent = new Intent();
        // The clip flag travels to SelectPhotoActivity under KEY_CLIP; its result comes back under
        // REQUEST_SELECT_PHOTO and is read by getSelectedPhotoPath.
        intent.putExtra(KEY_CLIP, clipPhoto);
        intent.setClass(activity, SelectPhotoActivity.class);
        ActivityNavigator.startActivityForResult(activity, intent, REQUEST_SELECT_PHOTO);
        // Called right after the start so the slide transition applies to the activity just
        // launched.
        activity.overridePendingTransition(cn.jzvd.R.anim.slide_in_right, cn.jzvd.R.anim.slide_out_left);
    }

    public static String getSelectedPhotoPath(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only a successful result from the app's own picker yields a path, taken from the "photo"
        // extra; cancelled results and other request codes, including the camera and gallery ones,
        // give null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    return data.getStringExtra("photo");
            }
        }
        return null;
    }

    public static int getExifRotation(String filePath) {
        if (filePath == null) {
            return 0;
        }
        // Stays 0 for a null path, an unreadable file (IOException), a missing tag, and any
        // orientation other than the three pure rotations, such as mirrored ones.
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转方向为顺时针
        Matrix matrix = new Matrix();
        // A positive angle turns the image clockwise on screen, so 90 from getExifRotation rights
        // an image stored sideways.
        matrix.postRotate(angle);
        Bitmap retBitmap = null;
        if (bitmap != null) {
            // For 90 or 270 the width and height swap, e.g. 400x300 becomes 300x400; filtering
            // smooths the resampling. A null input gives null.
            retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        return retBitmap;
    }

}
