package com.ralrodex.framework.image.loader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.ChapterImageUtils;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.assist.ImageScaleType;
import com.nostra13.imageloader.core.assist.c;
import com.nostra13.imageloader.core.c.b;
import com.nostra13.imageloader.core.c_2;
import com.nostra13.imageloader.core.d.a_2;
import com.nostra13.imageloader.core.d_2;
import com.teltaza.base.utils.GifUtils;
import com.teltaza.base.utils.LogUtils;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public final class ImgLoader {

    private static final String TAG = "MtImgLoader";

    public static void display(String url, ImageView imageView, int defaultImageRes) {
        displayWithListener(url, imageView, defaultImageRes, null);
    }

    public static void displayWithListener(String url, ImageView imageView, int defaultImageRes,
                                           a_2 listener) {

        if (!canDisplay(url, imageView, defaultImageRes)) {
            return;
        }

        // A view that is not a GifImageView never gets GIF decoding, even for a GIF url.
        c_2.a_2 displayOption = buildDisplayOptions(defaultImageRes);
        displayOption.a(ImageScaleType.EXACTLY);
        displayOption.a(shouldDecodeGif(url,imageView));
        d_2.a().a(url, imageView, displayOption.d(), listener);
        imageView.setTag(url);

    }

    /**
     * Unlike displayWithListener, the tag is set before the early-return check's result is used,
     * and the view is wrapped in b.
     */
    public static void displayReadImage(String url, ImageView imageView, c imageSize,
                                        BarrageRequest barrageRequest, a_2 listener) {
        if (!canDisplay(url, imageView, R.drawable.default_img_center_drawable)) {
            return;
        }
        imageView.setTag(url);
        c_2.a_2 options = buildDisplayOptions(R.drawable.default_img_center_drawable);
        options.a(shouldDecodeGif(url,imageView));
        options.d(R.drawable.read_default_img_fail);
        options.a(barrageRequest).a(ImageScaleType.EXACTLY);
        d_2.a().a(url, new b(imageView),
                options.d(), imageSize, listener, null);

    }

    public static void displayResource(String url, int default_img, a_2 listener) {
        c_2.a_2 displayOption = buildDisplayOptions(default_img);
        d_2.a().a(url, displayOption.d(), listener);
    }

    public static void displayThumbnail(String url, int width, int height, a_2 listener) {
        c_2.a_2 displayOption = buildDisplayOptions(R.drawable.default_img_cover_1_mini);
        c imageSize = new c(width, height);
        d_2.a().a(url, imageSize, displayOption.d(), listener);
    }

    private static boolean shouldDecodeGif(String url,ImageView imageView){
        if(imageView instanceof GifImageView){
            return GifUtils.isGifUrl(url);
        }
        return false;
    }

    public static void setPaused(String tag, boolean paused) {
        d_2.a().a(tag, paused);
    }

    /**
     * No view is involved, so GIF handling depends on the url alone. The returned object is not
     * guaranteed to be a Bitmap.
     */
    public static Object prefetchReadImage(String url, BarrageRequest barrageRequest) {
        c_2.a_2 options = buildDisplayOptions(R.drawable.default_img_center_drawable);
        boolean gifUrl = GifUtils.isGifUrl(url);
        LogUtils.debug(TAG, "ImgPrestrain : gifUrl" + gifUrl);
        options.a(gifUrl);
        options.a(barrageRequest).a(ImageScaleType.EXACTLY);
        c imageSize = ChapterImageUtils.adjustImageSize(url);
        Object obj = d_2.a().a(url, imageSize, options.d());
        LogUtils.debug(TAG, "loadReadImageSync bitmap:" + obj + " url:" + url);
        return obj;
    }

    @NonNull
    private static c_2.a_2 buildDisplayOptions(int defaultImageRes) {
        c_2.a_2 displayOption = new c_2.a_2();
        displayOption.c(true).f(true).d(true);
        displayOption.b(defaultImageRes).c(defaultImageRes).a(new com.nostra13.imageloader.core.b.b(700, true, false, false)).d(defaultImageRes);
        return displayOption;
    }

    private static boolean canDisplay(String url, ImageView imageView, int defaultRes) {
        return true;
    }

    /**
     * Unchecked cast. A non-Bitmap result throws ClassCastException here; loadCachedBitmap returns
     * null instead.
     */
    public static Bitmap loadBitmap(String url) {
        return (Bitmap) d_2.a().a(url);
    }

    public static Bitmap loadCachedBitmap(String url) {
        Object object = d_2.a().b().a(url);
        return object instanceof Bitmap ? (Bitmap) object : null;
    }

    /**
     * Counts only top-level entries; a subdirectory adds its own entry length, not its contents.
     * Result is in MB, e.g. 5,242,880 bytes gives 5.0. Returns 0 when the directory is missing or
     * cannot be listed.
     */
    public static float getDiskCacheSize() {
        float size = 0;
        File f = d_2.a().d().a();
        if (null == f || !f.isDirectory())
            return size;
        File[] fa = f.listFiles();
        if (null == fa) return 0;
        for (File jpg : fa) {
            size += jpg.length();
        }
        return size / (float) (1024 * 1024);
    }

    /**
     * Does everything clearMemoryCache does, plus e().
     */
    public static void clearAllCache() {
        d_2.a().e();
        d_2.a().c();
    }

    public static void clearMemoryCache() {
        d_2.a().c();
    }

    /**
     * Every callback is a no-op; subclass and override only the ones needed.
     */
    public static class EmptyImgListener implements a_2 {
        @Override
        public void a(String s, View view) {
        }

        @Override
        public void b(String s, View view) {
        }

        @Override
        public void a(String s, View view, FailReason failReason) {
        }

        @Override
        public void a(String s, View view, Object o) {
        }
    }

}
