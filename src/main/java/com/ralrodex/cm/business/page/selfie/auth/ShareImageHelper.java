/*
 * Static helpers for the selfie comic flow: saving camera, temporary and cropped images as files,
 * composing share and comic bitmaps with drawn captions, and checking or requesting camera and
 * storage permissions. Files are written through BitmapUtils.saveBitmapToFile with a folder path
 * and a file name, while the delete helpers and findExistingFile resolve that folder against the
 * external storage directory. The temp and crop files use fixed names; camera and selfie files get
 * timestamped names and a media-scan broadcast. cropAndSave deletes the old crop file, crops and
 * shrinks, then passes the result to saveCropped. The permission request methods send the two
 * public request codes, which the caller matches in its permission result callback.
 */
package com.ralrodex.cm.business.page.selfie.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

import java.io.File;

public class ShareImageHelper {

    public static final int cameraRequestCode = 101;//使用系统相机拍照，控制变量
    public static final int storageRequestCode = 102;//读取系统的图片保存到自己的文件，控制变量

    private static final int maxCropSize = 900;//保存裁剪图片时宽高的上限
    private static final String tempFileName = "temp.jpg";//压缩处理后的jpg
    private static final String cropFileName = "crop.jpg";//裁剪后的jpg

    private static final String cameraSrcPrefix = "sample_camera_src_";//相机原图
    private static final String jpgSuffix = ".jpg";
    private static final String pngSuffix = ".png";


    /**
     * 工具，图片操作方法
     */
    public static String saveTempJpg(Bitmap bitmap, String path) {
        File file = BitmapUtils.saveBitmapToFile(bitmap, path, tempFileName, Bitmap.CompressFormat.JPEG);
        return file.getAbsolutePath();
    }

    public static void deleteTempFile(String path) {
        // The folder path is joined to the file name with no separator added, so it must end with
        // one for this to name a file inside that folder.
        File tempFile = new File(Environment.getExternalStorageDirectory(), path.concat(tempFileName));
        tempFile.delete();
    }

    /**原图不压缩*/
    public static String saveCameraImage(Bitmap bitmap, String path) {
        // A null bitmap gives an empty string instead of a path, so callers must check for empty
        // before using the result.
        if (bitmap == null) return "";
        // The millisecond timestamp keeps successive camera saves from sharing a name.
        String fileName = cameraSrcPrefix + System.currentTimeMillis() + jpgSuffix;
        File file = BitmapUtils.saveBitmapToFile(bitmap, path, fileName, Bitmap.CompressFormat.JPEG);
        // 最后通知图库更新
        BaseApplication.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        return file.getAbsolutePath();
    }

    /**
     * 裁剪图片并保存
     */
    public static String cropAndSave(Bitmap resImg, int x, int y, int cx, int cy, int imgPointX, int imgPointY,
                                     int maxWidth, int maxHeight, String path) {
        // Clears the earlier crop.jpg before the new crop is made.
        deleteCropFile(path);
        // When the padding would reach past the left edge, the crop is reset to start at 0 with
        // the full maxWidth; e.g. x=10, cx=20 gives left 0 and width maxWidth. The top edge below
        // works the same way with maxHeight.
        if (x - cx < 0) {//左边不足
            imgPointX = maxWidth;
            x = 0;
            cx = 0;
        }
        if (y - cy < 0) {//上边不足
            imgPointY = maxHeight;
            y = 0;
            cy = 0;
        }
        // cx and cy pad the selection on both sides: left is x-cx and width is imgPointX+2*cx, so
        // x=100, cx=20, imgPointX=200 crops from 80 with width 240.
        Bitmap resBitmap = BitmapUtils.cropBitmapSafe(resImg, x - cx, y - cy, imgPointX + cx * 2, imgPointY + cy * 2);

        int maxSize = 500;
        // Width is checked first: a width over 500 is scaled to 500, and the height is only
        // checked when the width is within 500.
        if (resBitmap.getWidth() > maxSize) {
            resBitmap = BitmapUtils.scaleToWidth(resBitmap, maxSize);
        } else if (resBitmap.getHeight() > maxSize) {
            resBitmap = BitmapUtils.scaleToHeight(resBitmap, maxSize);
        }

        return saveCropped(resBitmap, path);
    }
    /**
     * 保存裁剪后的图片
     */
    public static String saveCropped(Bitmap bitmap, String path) {
        if (bitmap == null) return "";
        File file;
        // Larger images are scaled by whichever side exceeds 900 the most; e.g. 1800x1200 gives
        // zoom1=2.0 and zoom2≈1.33, so it is scaled to width 900, about 900x600.
        if (bitmap.getWidth() < maxCropSize && bitmap.getHeight() < maxCropSize) {//最宽、最高都小于max，直接保存
            file = BitmapUtils.saveBitmapToFile(bitmap, path, cropFileName, Bitmap.CompressFormat.JPEG);
        } else {
            float zoom1 = bitmap.getWidth() / (float) maxCropSize;//横向缩放比
            float zoom2 = bitmap.getHeight() / (float) maxCropSize;//纵向缩放比
            // Equal ratios fall to the height branch, which gives the same size.
            if (zoom1 > zoom2) {//更大只需要保证最宽的size变就行了
                bitmap = BitmapUtils.scaleToWidth(bitmap, maxCropSize);
            } else {
                bitmap = BitmapUtils.scaleToHeight(bitmap, maxCropSize);
            }
            file = BitmapUtils.saveBitmapToFile(bitmap, path, cropFileName, Bitmap.CompressFormat.JPEG);
        }
        return file.getAbsolutePath();
    }
    public static void deleteCropFile(String path) {
        File cropFile = new File(Environment.getExternalStorageDirectory(), path.concat(cropFileName));
        cropFile.delete();
    }


    /**
     * 保存换装后的漫画
     */
    public static String saveSelfieImage(ComicSceneBean scene, ComicFrameBean frame, String picUrl,
                                         Bitmap resBitmap, Bitmap cardBitmap, String path) {
        // The name starts with the current time, so the lookup below has to ignore that part to
        // find an earlier save of the same image.
        String fileName = buildSelfieFileName(scene, frame, picUrl, resBitmap);
        String existFilePath = findExistingFile(fileName, path);
        if (!TextUtils.isEmpty(existFilePath)) {//已有则直接使用
            return existFilePath;
        }
        // Only cardBitmap is written; resBitmap contributes just its hash code to the file name.
        File file = BitmapUtils.saveBitmapToFile(cardBitmap, path, fileName, Bitmap.CompressFormat.PNG);
        // 最后通知图库更新
        BaseApplication.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        return file.getAbsolutePath();
    }
    public static String buildSelfieFileName(ComicSceneBean scene, ComicFrameBean frame, String picUrl, Bitmap resBitmap) {
        // Produces timestamp_hash_scene_frame_url.png, with "null" for a missing frame or URL and
        // slashes in the URL turned into dashes so it stays a single file name; scene must not be
        // null.
        return System.currentTimeMillis() + "_" + resBitmap.hashCode() + "_"
                + scene.name + "_" + (frame == null ? "null" : frame.name) + "_"
                + (TextUtils.isEmpty(picUrl) ? "null" : picUrl.replace("/", "-")) + pngSuffix;
    }
    private static String findExistingFile(String fileName, String path) {
        try {
            // Index 0 is the timestamp, 1 the bitmap hash, 2 the scene name, 3 the frame name and
            // 4 the URL with the .png suffix.
            String[] nameParts = fileName.split("_");
            // If the folder can't be listed, listFiles returns null, the loop throws, and the
            // outer catch returns an empty string.
            File[] files = new File(Environment.getExternalStorageDirectory(), path).listFiles();
            for (File file : files) {
                try {
                    String filePath = file.getName();
                    filePath.replace(jpgSuffix, "");
                    String[] filePart = filePath.split("_");
                    // A file whose name has fewer than five underscore parts throws here and is
                    // skipped by the inner catch.
                    if (filePart[1].equals(nameParts[1])
                        && filePart[2].equals(nameParts[2])
                        && filePart[3].equals(nameParts[3])
                        && filePart[4].equals(nameParts[4])
                            ) {
                        return file.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
            return "";

        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 权限控制
     */
    public static boolean hasStoragePermission(Context ctx) {
        // Below Android 6.0 permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        int writePermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write must be granted; either one missing gives false.
        return writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 在图片下方绘制居中的标题，并在标题下方居中绘制底部图片
     */
    public static Bitmap composeShareImage(Bitmap src, Bitmap bottomBitmap, String title) {
        // Returns null unless both bitmaps are given.
        if (src != null && bottomBitmap != null) {
            int textSize = ViewUtils.dp2px(18.0F);
            int bottomMargin = ViewUtils.dp2px(14.0F);
            // The canvas adds 45px on each side and 320px in height: a 600x800 source gives a
            // 690x1120 canvas with the source drawn at (45, 90).
            int width = src.getWidth() + 90;
            Bitmap back = Bitmap.createBitmap(width, src.getHeight() + 320, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            canvas.drawColor(Color.parseColor("#f4f4f4"));
            canvas.drawBitmap(src, 45, 90, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFakeBoldText(true);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            // Centers the title from its measured bounds; its baseline sits 90px below the bottom
            // of the source image.
            int x = (width - bounds.width()) / 2;
            int y = 180 + src.getHeight();
            canvas.drawText(title, x, y, paint);
            // The bottom image is centered horizontally, with its top bottomMargin below the title
            // baseline.
            canvas.drawBitmap(bottomBitmap, (width - bottomBitmap.getWidth()) / 2, y + bottomMargin, null);
            canvas.save(31);
            canvas.restore();
            return back;
        }
        return null;
    }

    public static boolean requestCameraPermission(Activity activity) {
        // Returns true when the camera is already allowed; otherwise it starts the request and
        // returns false, and the answer arrives later in the activity's result callback under
        // cameraRequestCode.
        if (lacksPermission(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, ShareImageHelper.cameraRequestCode);
            return false;
        } else {
            return true;
        }
    }
    public static boolean requestStoragePermissions(Activity activity) {
        if (lacksPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || lacksPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The camera permission is requested together with the storage ones under
            // storageRequestCode, though only read and write are checked above.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            }, ShareImageHelper.storageRequestCode);
            return false;
        } else {
            return true;
        }
    }
    public static boolean lacksPermission(Activity activity, String per) {
        return ActivityCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 画图漫画合成
     */
    public static Bitmap overlayBitmap(Bitmap src, Bitmap overlay) {
        try {
            // The result takes the overlay's size, so source pixels outside that area are cut off.
            Bitmap back = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(Color.TRANSPARENT);
            // The source goes down first at (45, 90) and the overlay is drawn over it, so the
            // source shows through only where the overlay is transparent.
            canvas.drawBitmap(src, 45f, 90f, paint);
            canvas.drawBitmap(overlay, 0f, 0f, paint);
            return back;
        } catch (Exception e) {}

        // If any step throws, the source is returned unchanged; drawVerticalText and
        // drawHorizontalText do the same.
        return src;
    }
    public static Bitmap drawVerticalText(Bitmap src, String cardCaption, int color) {
        try {
            Bitmap back = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(src, 0f, 0f, paint);
            int textSize = 60;
            paint.setTextSize(textSize);
            paint.setColor(color);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float mb0 = 104f;
            // Subtracting top and bottom places the baseline so the glyph box is centered in a
            // 104px band starting at y=1170.5, then it is moved down by 63px; these are absolute
            // pixels, so the source must be tall enough for the text to show.
            float y = (mb0 - fontMetrics.bottom - fontMetrics.top) / 2f + 1170.5f;
            float mx1 = 306f;
            float space = 114f;
            int mt1 = 63;
            y += mt1;
            float x = mx1;
            // Each character is drawn on its own on the same baseline, starting at x=306 and
            // stepping 114px to the right, whatever the glyph's width.
            for (char cha : cardCaption.toCharArray()) {
                canvas.drawText(cha + "", x, (int) y, paint);
                x += space;
            }
            return back;
        } catch (Exception e) {}

        return src;
    }
    public static Bitmap drawHorizontalText(Bitmap src, String cardCaption, int color) {
        try {
            Bitmap back = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(src, 0f, 0f, paint);
            int textSize = 60;
            paint.setTextSize(textSize);
            paint.setColor(color);
            Rect bounds = new Rect();
            paint.getTextBounds(cardCaption, 0, cardCaption.length(), bounds);

            // The whole caption is centered from its measured width, e.g. a 1080px-wide image and
            // a 300px caption put x at 390.
            int x = (back.getWidth() - bounds.width()) / 2;
            float mb0 = 104f;
            //x,y  baseline坐标轴的x,y
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Same band-centered baseline as drawVerticalText, but moved down by 43px instead of
            // 63px.
            float y1 = (mb0 - fontMetrics.bottom - fontMetrics.top) / 2f + 1170.5f;
            int mt = 43;
            y1 += mt;
            int y = (int) y1;
            canvas.drawText(cardCaption, x, y, paint);

            return back;
        } catch (Exception e) {}

        return src;
    }
}
