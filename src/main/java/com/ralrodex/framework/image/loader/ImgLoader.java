/*
 * Wraps Universal Image Loader with static helpers that share one option set from
 * buildDisplayOptions. Display methods bind a URL to an ImageView and tag the view with that URL.
 * Load methods fetch without a view and hand the Bitmap to a listener or return it. The remaining
 * helpers pause the loader, read or clear its caches, and offer a no-op listener.
 */
package com.ralrodex.framework.image.loader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.ChapterImageUtils;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltaza.base.utils.LogUtils;

import java.io.File;

public final class ImgLoader {

    private static final String TAG = "MtImgLoader";

    public static void display(String url, ImageView imageView, int defaultImageRes) {
        displayWithListener(url, imageView, defaultImageRes, null);
    }

    public static void displayWithListener(String url, ImageView imageView, int defaultImageRes,
                                           ImageLoadingListener listener) {

        if (!canDisplay(url, imageView, defaultImageRes)) {
            return;
        }

        DisplayImageOptions.Builder displayOption = buildDisplayOptions(defaultImageRes);
        displayOption.imageScaleType(ImageScaleType.EXACTLY);
        ImageLoader.getInstance().displayImage(url, imageView, displayOption.build(), listener);
        // The tag is set after the request is queued, so it records the last URL asked for on this
        // view.
        imageView.setTag(url);

    }

    public static void displayReadImage(String url, ImageView imageView, ImageSize imageSize,
                                        BarrageRequest barrageRequest, ImageLoadingListener listener) {
        if (!canDisplay(url, imageView, R.drawable.default_img_center_drawable)) {
            return;
        }
        imageView.setTag(url);
        DisplayImageOptions.Builder options = buildDisplayOptions(R.drawable.default_img_center_drawable);
        // This overrides the failure image from buildDisplayOptions, so reader pages show
        // read_default_img_fail on failure while loading and empty URLs still show the center
        // placeholder.
        options.showImageOnFail(R.drawable.read_default_img_fail);
        // The BarrageRequest goes to the image downloader as its extra, and decoding is scaled
        // exactly to the given ImageSize.
        options.extraForDownloader(barrageRequest).imageScaleType(ImageScaleType.EXACTLY);
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                options.build(), imageSize, listener, null);

    }

    public static void displayResource(String url, int default_img, ImageLoadingListener listener) {
        DisplayImageOptions.Builder displayOption = buildDisplayOptions(default_img);
        // Loads without a target view, so the result arrives only through the listener callbacks.
        ImageLoader.getInstance().loadImage(url, displayOption.build(), listener);
    }

    public static void displayThumbnail(String url, int width, int height, ImageLoadingListener listener) {
        DisplayImageOptions.Builder displayOption = buildDisplayOptions(R.drawable.default_img_cover_1_mini);
        ImageSize imageSize = new ImageSize(width, height);
        // Works like displayResource but with a target size; e.g. 120 and 160 request a 120x160
        // image.
        ImageLoader.getInstance().loadImage(url, imageSize, displayOption.build(), listener);
    }

    /**
     * Pausing or resuming acts on the single shared ImageLoader instance, so it holds for all of
     * its display requests.
     */
    public static void setPaused(String tag, boolean paused) {
        if (paused) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * Loads the image into the caches without a view; returns the decoded Bitmap, or null.
     */
    public static Object prefetchReadImage(String url, BarrageRequest barrageRequest) {
        DisplayImageOptions.Builder options = buildDisplayOptions(R.drawable.default_img_center_drawable);
        options.extraForDownloader(barrageRequest).imageScaleType(ImageScaleType.EXACTLY);
        // The target size comes from ChapterImageUtils for this URL, and loadImageSync blocks the
        // calling thread until the load finishes.
        ImageSize imageSize = ChapterImageUtils.adjustImageSize(url);
        Object obj = ImageLoader.getInstance().loadImageSync(url, imageSize, options.build());
        LogUtils.debug(TAG, "loadReadImageSync bitmap:" + obj + " url:" + url);
        return obj;
    }

    @NonNull
    private static DisplayImageOptions.Builder buildDisplayOptions(int defaultImageRes) {
        DisplayImageOptions.Builder displayOption = new DisplayImageOptions.Builder();
        displayOption.cacheInMemory(true).considerExifParams(true).cacheOnDisk(true);
        // One resource serves as the loading, empty-URL and failure image. The 700 ms fade runs
        // only for images from the network, not for disk or memory hits.
        displayOption.showImageOnLoading(defaultImageRes).showImageForEmptyUri(defaultImageRes).displayer(new FadeInBitmapDisplayer(700, true, false, false)).showImageOnFail(defaultImageRes);
        return displayOption;
    }

    private static boolean canDisplay(String url, ImageView imageView, int defaultRes) {
        return true;
    }

    /**
     * Loads the image synchronously; null when it can't be loaded.
     */
    public static Bitmap loadBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }

    public static Bitmap loadCachedBitmap(String url) {
        Object object = ImageLoader.getInstance().getMemoryCache().get(url);
        // Looks up the memory cache by the plain URL; a miss or a non-Bitmap entry gives null.
        return object instanceof Bitmap ? (Bitmap) object : null;
    }

    public static float getDiskCacheSize() {
        // Sums the sizes of files directly inside the disk cache directory and returns megabytes;
        // e.g. 3,145,728 bytes give 3.0.
        float size = 0;
        File f = ImageLoader.getInstance().getDiskCache().getDirectory();
        // A missing directory, or a path that is not a directory, counts as zero.
        if (null == f || !f.isDirectory())
            return size;
        File[] fa = f.listFiles();
        // listFiles gives null when the directory cannot be read, and that also counts as zero.
        if (null == fa) return 0;
        for (File jpg : fa) {
            size += jpg.length();
        }
        return size / (float) (1024 * 1024);
    }

    public static void clearAllCache() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    public static void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Implements all four callbacks as no-ops, so a subclass can override only the ones it needs.
     */
    public static class EmptyImgListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        }
    }

}
