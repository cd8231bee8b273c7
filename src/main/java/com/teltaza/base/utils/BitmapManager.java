/*
 * Loads images for the app from a disk cache, downloads missing ones over HTTP into that cache,
 * and scales, crops and saves bitmaps. A URL ending in ":internalStored" is cached under the app's
 * files directory, and any other URL under the external cache directory. A cache lookup marks the
 * file as recently used, and the first lookup starts a delayed background task that trims the
 * external cache. Trimming deletes the least recently used files first. Downloads go to a
 * temporary file and are renamed into place when the transfer completes.
 */
package com.teltaza.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.teltaza.base.app.Injector;
import com.teltaza.base.common.BaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;

/**
 * 类描述：Bitmap下载和缓存
 */
public class BitmapManager {

    /**
     * Subfolder appended to both the external cache root and the internal files root.
     */
    public static final String imageDir = "/image";
    private static final String logTag = "BitmapManager";
    /**
     * Pixels a requested thumbnail side must undercut the bitmap side by before any shrinking
     * happens.
     */
    private static final int thumbnailMargin = 10;
    private static final int maxEntries = 20;
    private static final String internalSuffix = ":internalStored";
    private static final String noMediaName = ".nomedia";
    /**
     * 100 MiB, i.e. 104,857,600 bytes; the external cache is trimmed once its file sizes sum to at
     * least this.
     */
    private static final long maxCacheSize = 100 * 1024 * 1024;
    /**
     * Milliseconds allowed for establishing the connection; no read timeout is set.
     */
    private static final int connectTimeout = 8000;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Evaluated when the class loads; it stays null when external storage has no cache directory,
     * and then external URLs get no cache path.
     */
    private static File cacheDir = initExternalCacheDir();
    /**
     * Set once scheduling succeeds and never cleared here, so the size check runs at most once per
     * process.
     */
    private static boolean cleanupScheduled = false;
    /**
     * Bitmap filtering smooths the scaled drawing done in scaleAndCrop.
     */
    public static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Orders files oldest-modified first, so trimCache deletes from the front of the sorted array.
     */
    private static Comparator<File> lastModifiedComparator = new Comparator<File>() {
        public int compare(File file1, File file2) {
            long mod1, mod2;
            mod1 = file1.lastModified();
            mod2 = file2.lastModified();
            if (mod1 == mod2) {
                return 0;
            } else if (mod1 > mod2) {
                return 1;
            }
            return -1;
        }
    };

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Runs the whole lookup inside a task handed to ThreadUtils.execute, trying the cache first
     * and the network second. The callback fires only with a non-null bitmap; on any failure it is
     * never called.
     */
    public static void loadBitmapAsync(final BitmapCallback callback, final String path) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadCachedBitmap(path);
                if (bitmap != null) {
                    callback.onBitmapLoaded(bitmap);
                } else {
                    bitmap = fetchBitmap(path);
                    if (bitmap != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }
            }
        });
    }

    /**
     * The result is null on a cache miss, a null or unresolvable path, or a decode failure. It
     * does no network access.
     */
    public static Bitmap loadCachedBitmap(String path) {
        if (!cleanupScheduled) {
            scheduleCacheCleanup();
        }
        File file = locateCacheFile(path);
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            // A zero-length file counts as a miss and is removed so that a later download can
            // replace it.
            if (file.length() <= 0) {
                FileUtil.delete(file);
                return null;
            }
            // Touching the modification time makes this file the newest, so the oldest-first trim
            // keeps recently read images.
            long modifyTime = System.currentTimeMillis();
            FileUtil.setLastModified(file, modifyTime);
            return decodeFile(file.toString());
        }
        return null;
    }

    private static Bitmap fetchBitmap(String url) {
        File file = fetchImageFile(url);
        if (file != null) {
            return decodeFile(file.toString());
        }
        return null;
    }

    /**
     * force is always false on this path, so the external folder also gets a .nomedia marker.
     */
    private static File fetchImageFile(String url) {
        String path = getCacheDirPath(url);
        return downloadToFile(url, path, false);
    }

    /**
     * Returns the cached file when it already exists. It returns null when storage is unavailable,
     * the URL is empty or invalid, there is no network, or the transfer throws.
     */
    private static File downloadToFile(String url, String folderPath, boolean force) {

        if (!StorageUtils.isStorageAvailable()) {
            return null;
        }

        if (TextUtils.isEmpty(url) || AppUtils.isInvalidUrl(url)) {
            return null;
        }
        File file = resolveCacheFile(url, folderPath);
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            return file;
        }

        // The directory must exist before the .nomedia marker and the temporary file can be
        // created in it.
        ensureCacheDir(url);
        if (!force) {
            createNoMediaFile(url, folderPath);
        }
        if (!AppUtils.isNetworkAvailable()) {
            return null;
        }

        // 先下载到临时文件，完成后再重命名
        File tmp = new File(file.getPath() + ".gntmp");

        // A leftover temporary file from an earlier failed attempt is discarded so the new bytes
        // are not appended to stale data.
        if (tmp.exists()) {
            FileUtil.delete(tmp);
        }

        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The storage marker is removed before the request, so "a.jpg:internalStored" is
            // fetched as "a.jpg".
            url = stripInternalSuffix(url);
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(connectTimeout);
            // The body is unwrapped only when the server actually reports gzip encoding for the
            // response.
            if ("gzip".equals(connection.getContentEncoding())) {
                inputStream = new BufferedInputStream(new GZIPInputStream(connection.getInputStream()));
            } else {
                inputStream = new BufferedInputStream(connection.getInputStream());
            }
            outputStream = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int bytes;
            while ((bytes = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, bytes);
            }
            outputStream.flush();
            // Renaming only after the full body is written means the exists() check above never
            // sees a partially downloaded image.
            FileUtil.rename(tmp, file);
            return file;
        } catch (Exception e) {
            LogUtils.error(logTag, "download image error" + e.getClass().getName() + "  " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static File locateCacheFile(String url) {
        return resolveCacheFile(url, getCacheDirPath(url));
    }

    /**
     * baseDir is only checked for null; the file location itself comes from
     * Injector.getHost().locate(url).
     */
    private static File resolveCacheFile(String url, String baseDir) {
        if (url == null || baseDir == null) {
            return null;
        }
        return Injector.getHost().locate(url);
    }

    private static String stripInternalSuffix(String url) {
        // replaceAll treats the suffix as a regular expression; it contains no special characters,
        // so it matches literally.
        return url.replaceAll(internalSuffix, "");
    }

    /**
     * Returns null when the platform reports no external cache directory; otherwise it creates the
     * image subfolder if needed.
     */
    public static File initExternalCacheDir() {
        StorageUtils.prepareStorage();
        File root = BaseApplication.context.getExternalCacheDir();
        if (root == null) {
            return null;
        }
        File file = new File(root.getAbsolutePath() + imageDir);
        if (!file.exists()) {
            FileUtil.mkdirs(file);
        }
        return file;
    }

    private static String getInternalCacheDirPath() {
        try {
            return BaseApplication.context.getFilesDir().getAbsolutePath() + imageDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null URL is not external, so it falls through to the internal path. The external folder is
     * recreated here if something deleted it after class load.
     */
    private static String getCacheDirPath(String url) {
        if (isExternal(url)) {
            if (cacheDir == null) {
                return null;
            } else {
                if (!cacheDir.exists()) {
                    FileUtil.mkdirs(cacheDir);
                }
                return cacheDir.toString();
            }
        }

        return getInternalCacheDirPath();

    }

    // 以":internalStored"结尾的地址缓存到内部存储，其余缓存到外部存储
    private static boolean isExternal(String url) {
        return url != null && !url.endsWith(internalSuffix);
    }

    private static void ensureCacheDir(String url) {
        try {
            String cacheDirPath = getCacheDirPath(url);
            if (cacheDirPath == null) {
                return;
            }
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                FileUtil.mkdirs(cacheDir);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Only external folders get the marker; internal storage paths are skipped.
     */
    private static void createNoMediaFile(String url, String cacheDirPath) {
        if (cacheDirPath == null) {
            return;
        }
        try {
            if (isExternal(url)) {
                File noMedia = new File(cacheDirPath + "/" + noMediaName);
                if (!noMedia.exists()) {
                    FileUtil.createNewFile(noMedia);
                }
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getLocalizedMessage(), e);
        }
    }

    // 延迟检查缓存大小，超过上限时删除最旧的一半文件
    private static void scheduleCacheCleanup() {
        // Without an external cache directory nothing is scheduled and the flag stays false, so
        // the next lookup tries again.
        if (cacheDir == null) {
            return;
        }
        cleanupScheduled = true;

        // The check runs 60000 ms later, after the first lookup, on a ThreadUtils task. It looks
        // only at the external cache folder.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The .nomedia marker is left out of both the size sum and the deletion
                // candidates.
                FileFilter fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !noMediaName.equals(pathname.getName());
                    }
                };
                File[] files = cacheDir.listFiles(fileFilter);
                if (files == null) {
                    return;
                }
                long totalSize = 0;
                for (File file : files) {
                    totalSize += file.length();
                }
                if (totalSize < maxCacheSize) {
                    return;
                }
                trimCache(files);
            }
        }, 60000);
    }

    /**
     * Deletes the older half, rounded down. For example, 7 files sorted oldest-first lose indices
     * 0 to 2. If sorting throws, the first half in listing order is deleted instead.
     */
    private static void trimCache(File[] files) {
        try {
            Arrays.sort(files, lastModifiedComparator);
        } catch (Exception e) {
        }
        for (int i = 0, num = files.length / 2; i < num; i++) {
            FileUtil.deleteFile(files[i]);
        }
    }

    /**
     * Decodes at a power-of-two sample size no more than needed to keep each positive requested
     * side covered. The result is null when the file is missing.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) throws IOException {
        File localImageFile;
        localImageFile = new File(path);

        if (!localImageFile.exists()) {
            return null;
        }

        int[] imageDimens = new int[2];

        readImageBounds(path, imageDimens);

        int scale = 0;

        Bitmap localBitmap;

        // Each pass halves the bounds. For a 4000x3000 image and a 500x500 request: 4000x3000
        // halves, 2000x1500 halves, and at 1000x750 the height falls below 1000, so inSampleSize
        // is 4.
        while (true) {

            int imageWidth = imageDimens[0] >> scale;
            int imageHeight = imageDimens[1] >> scale;

            // With both requested sides at zero or below, no halving happens. Zero bounds from a
            // failed bounds read also stop the loop at once.
            if ((width > 0 || height > 0)
                    && (width <= 0 || imageWidth >= width * 2)
                    && (height <= 0 || imageHeight >= height * 2)) {
                ++scale;
                continue;
            }

            BufferedInputStream localBufferedInputStream = new BufferedInputStream(new FileInputStream(localImageFile));

            BitmapFactory.Options options = new BitmapFactory.Options();
            LogUtils.debug("zoom", "file path  = " + path + "  file size  = " + localBufferedInputStream.available());

            LogUtils.debug("zoom", "options.outWidth=" + imageDimens[0] + " options.outHeight=" + imageDimens[1]);

            options.inSampleSize = (int) Math.pow(2.0D, scale);

            options.inJustDecodeBounds = false;

            LogUtils.debug("zoom", "options.inSampleSize  = " + options.inSampleSize);

            localBitmap = BitmapFactory.decodeStream(localBufferedInputStream, null, options);
            localBufferedInputStream.close();
            if (localBitmap != null) {
                LogUtils.debug("zoom", "bitmap.Width=" + localBitmap.getWidth() + " bitmap.Height=" + localBitmap.getHeight());
            }
            break;
        }

        return localBitmap;
    }

    /**
     * Writes the width and height into dimens[0] and dimens[1] without allocating pixels. It
     * leaves the array untouched when the file is missing or the array holds fewer than two slots.
     */
    public static void readImageBounds(String path, int[] dimens) throws FileNotFoundException {

        File localImageFile = new File(path);

        if (!localImageFile.exists()) {
            return;
        }

        if (dimens == null || dimens.length < 2) {
            return;
        }

        BufferedInputStream localBufferedInputStream = new BufferedInputStream(new FileInputStream(localImageFile));

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(localBufferedInputStream, null, options);
        try {
            localBufferedInputStream.close();
        } catch (IOException e) {
        }

        dimens[0] = options.outWidth;

        dimens[1] = options.outHeight;

    }

    /**
     * Returns the same instance when no shrink is needed. Otherwise the input is released and a
     * new bitmap is returned, so callers must use only the returned one.
     */
    public static Bitmap createThumbnail(Bitmap bitmap, int width, int height) {
        if (!needsThumbnail(bitmap, width, height)) {
            return bitmap;
        }
        bitmap = scaleAndCrop(bitmap, width, height);
        if (bitmap != null) {
            LogUtils.debug("zoom", "thumbnail.Width=" + bitmap.getWidth() + " thumbnail.Height=" + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * A positive requested side triggers shrinking only when it is at least thumbnailMargin
     * smaller. For a 200-pixel-wide bitmap, width 190 qualifies and width 195 does not.
     */
    private static boolean needsThumbnail(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return false;
        }
        boolean shrinkWidth = false, shrinkHeight = false;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        if ((shrinkWidth = width > 0)) {
            int ww = bmpWidth - (thumbnailMargin);
            shrinkWidth = width <= ww;
        }
        if ((shrinkHeight = height > 0)) {
            int hh = bmpHeight - (thumbnailMargin);
            shrinkHeight = height <= hh;
        }
        return shrinkWidth || shrinkHeight;
    }

    private static Bitmap scaleAndCrop(Bitmap bitmap, int width, int height) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A missing side is derived from the bitmap's aspect ratio. A requested side larger than
        // the bitmap is clamped, and the other side keeps the requested ratio. For a 100x400
        // bitmap and a 200x100 request, the target becomes 100x50.
        if (height <= 0) {
            height = (int) (h / (float) w * width);
        } else if (width <= 0) {
            width = (int) (w / (float) h * height);
        } else if (width > w) {
            int newWidth = w;
            int newHeight = (int) (height / (float) width * w);
            width = newWidth;
            height = newHeight;
        } else if (height > h) {
            int newWidth = (int) (width / (float) height * h);
            int newHeight = h;
            width = newWidth;
            height = newHeight;
        }

        float sx = width;
        float sy = height;
        // Translating by half the size difference aligns the centers. Scaling about the target
        // center by the larger ratio then fills the target and crops the overflow. For 400x300
        // into 100x100, the scale is 1/3, giving a centered 133x100 image with its sides cut.
        float px = (sx - w) / 2.0f;
        float py = (sy - h) / 2.0f;
        float scale = Math.max(sx / w, sy / h);
        Bitmap scaled = BitmapUtils.createBitmap(width, height, bitmapConfig);
        Matrix m = new Matrix();
        Canvas canvas = new Canvas(scaled);
        m.postTranslate(px, py);
        m.postScale(scale, scale, sx / 2.0f, sy / 2.0f);
        canvas.drawBitmap(bitmap, m, paint);
        BitmapUtils.releaseBitmap(bitmap);

        return scaled;
    }


    private static Bitmap decodeFile(String filePath) {
        return decodeSafely(filePath, null);
    }

    /**
     * Synchronized on the class, so decodes through this path run one at a time. Running out of
     * memory yields null instead of an error.
     */
    private static synchronized Bitmap decodeSafely(String filePath, BitmapFactory.Options options) {
        try {
            return BitmapUtils.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 保存Bitmap到指定的文件
     *
     * @param png    是否保存PNG格式 false 以JPG格式保存
     * @param tips   存储不可用时的提示语
     */
    public static boolean saveBitmap(Bitmap bitmap, File saveto, boolean png, String tips) {
        // The storage check comes first, so the toast is shown even when the bitmap or target is
        // null.
        if (!StorageUtils.isStorageAvailable()) {
            ToastUtils.show(tips);
            return false;
        }

        if (saveto == null || bitmap == null) {
            return false;
        }

        // A missing parent directory is created. Otherwise an existing file at the target is
        // deleted before it is rewritten.
        if (!saveto.getParentFile().exists()) {
            saveto.getParentFile().mkdirs();
        } else if (saveto.exists()) {
            saveto.delete();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(saveto);
            // Quality 100 applies to JPEG; PNG output is lossless regardless. The result is
            // compress's own success flag.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
