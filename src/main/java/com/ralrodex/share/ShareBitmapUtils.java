/*
 * Image helpers for the share handlers. saveBitmapForShare writes a bitmap as PNG to one fixed
 * file in the app's external Pictures directory and returns its path, or "" when it cannot.
 * deleteFile removes that file after a share ends. The other helpers compress bitmaps to JPEG
 * bytes under a size limit, read a file into memory, decode a file, and wrap a host download in a
 * deferred Single. Every save targets the same share.png, so a new save replaces the previous
 * file.
 */
package com.ralrodex.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.teltaza.base.app.Injector;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import io.reactivex.Single;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * 此类提供处理bitmap的方法
 */
class ShareBitmapUtils {

    public static final String TAG = "BitmapUtil";
    /**
     * 分享文件图片大小，单位kb
     */
    private static float MAX_SIZE_KB = 3 * 1024;

    /**
     * 分享生成的缓存目录名
     */
    private static final String SHARE_DIR = "/RalrodexShare/data";

    /**
     * 分享文件名
     */
    private static final String SHARE_FILE_NAME = "share.png";


    /**
     * 下载文件
     */
    static Single<File> downloadFile(final String url) {
        // fromCallable defers the download until subscription, and any exception from the host
        // download arrives as onError.
        return Single.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return Injector.getHost().download(url);
            }
        });
    }

    static Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Bitmap转换为byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            LogUtils.debug("BitmapUtils", "bitmap2Bytes  ==> bitmap == null or bitmap.isRecycled()");
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int quality = 100;
            // The raw pixel size is measured in KB. Quality scales down by the ratio to 3072 KB. A
            // 1000x1000 ARGB_8888 bitmap gives 4000*1000/1024 = 3906 KB, so quality becomes
            // (int)(3072/3906*100) = 78. Smaller bitmaps keep quality 100.
            int imageSize = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            if (imageSize > MAX_SIZE_KB) {
                quality = (int) (MAX_SIZE_KB / imageSize * 100);
            }
            LogUtils.debug(TAG, "compress quality:" + quality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    // ignore IOException
                }
            }
        }
    }

    /**
     * 根据原图生成指定大小的缩略图，并转为byte[]
     *
     * @param sourceBitmap 原图
     * @param width        缩略图的宽
     * @param height       缩略图的高
     * @param sizeKb       缩略图大小上限kb
     */
    static byte[] thumbnailToBytes(Bitmap sourceBitmap, int width, int height, int sizeKb) {
        if (null == sourceBitmap || sourceBitmap.isRecycled()) {
            LogUtils.debug("BitmapUtils", "bitmap2Bytes  ==> bitmap == null or bitmap.isRecycled()");
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            // Crops and scales to the requested size. The loop then lowers JPEG quality in steps
            // of 10 until the byte count fits sizeKb or quality reaches 0.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, width, height);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, options, baos);
            byte[] bytes = baos.toByteArray();
            // Integer division rounds down. With sizeKb 32, an output of 32767 bytes counts as 31
            // KB and is accepted.
            while ((bytes.length / 1024) > sizeKb && options > 0) {
                baos.reset();
                options -= 10;
                thumbnail.compress(Bitmap.CompressFormat.JPEG, options < 0 ? 0 : options, baos);
                bytes = baos.toByteArray();
            }
            LogUtils.debug(TAG, "bitmapToBytes options: " + options);
            // extractThumbnail may hand back the source itself. Recycling is skipped in that case
            // so the caller's bitmap stays usable.
            if (thumbnail != sourceBitmap) {
                thumbnail.recycle();
            }
            return bytes;
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    // ignore IOException
                }
            }
        }
    }


    /**
     * 根据图片宽高计算采样率
     *
     * @param width  图片宽
     * @param height 图片高
     * @return 采样率，最小为1
     */
    private static int calcSampleSize(int width, int height) {
        // Landscape images are scaled against a width of 960 and portrait images against a height
        // of 1280. Square images keep 1. For example, 2000x1000 gives 2000/960 = 2 and 1000x3000
        // gives 3000/1280 = 2. The result is never below 1.
        int sampleSize = 1;

        // 以宽为基准
        if (width > height
                && width > 960) {
            sampleSize = width / 960;
        } else if (width < height
                && height > 1280) {
            // 以高为基准
            sampleSize = height / 1280;
        }
        return sampleSize <= 0 ? 1 : sampleSize;
    }

    /**
     * 文件to字节数组
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            // Copies the file in 4096-byte chunks. IOExceptions propagate to the caller after both
            // streams are closed.
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }

            return baos.toByteArray();
        } finally {
            if (null != is) {
                is.close();
            }

            if (null != baos) {
                baos.close();
            }
        }
    }


    /**
     * 生成的缓存路径并保存bitmap到本地
     *
     * @param bitmap 需要保存的图片
     * @return 文件路径
     */
    static String saveBitmapForShare(Bitmap bitmap) {
        return saveBitmapToPictures(bitmap);
    }

    /**
     * 分享保存图片到 Pictures 目录
     *
     * @param srcBitmap 要保存的 bmp
     */
    private static String saveBitmapToPictures(Bitmap srcBitmap) {
        // Both a null bitmap and an unavailable app-specific Pictures directory yield "", and
        // callers pass that value on as the image path.
        if (srcBitmap == null) {
            return "";
        }

        File dirDir = BaseApplication.context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dirDir == null || !dirDir.exists()) {
            return "";
        }

        File storgeDir = new File(dirDir.getPath() + SHARE_DIR);

        // A plain file occupying the directory's name is deleted so that mkdirs can create the
        // directory in its place.
        if (!storgeDir.isDirectory()) {
            storgeDir.delete();
            storgeDir.mkdirs();
        }
        if (!storgeDir.exists()) {
            storgeDir.mkdirs();
        }
        String shareFileName = storgeDir.getPath();

        return writePng(shareFileName, srcBitmap);
    }

    private static String writePng(String dir, Bitmap srcBitmap) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        // The file name is fixed, so each share overwrites the image left by the previous one.
        String filePath = dir + SHARE_FILE_NAME;

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            if (!StringUtils.isEmpty(SHARE_FILE_NAME)) {
                int index = SHARE_FILE_NAME.lastIndexOf(".");
                if (index != -1 && index + 1 < SHARE_FILE_NAME.length()) {
                    String subName = SHARE_FILE_NAME.substring(index);
                    if (".png".equals(subName.toLowerCase())) {
                        // PNG is lossless, so the quality argument 0 does not reduce image
                        // quality.
                        srcBitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }

            // The path is returned whether or not compress succeeded. Only FileNotFoundException
            // leads to "".
            return filePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * SDCard是否存在
     */
    private static boolean isExternalStorageMounted() {
        // Reports true only when the primary external storage state is exactly MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
