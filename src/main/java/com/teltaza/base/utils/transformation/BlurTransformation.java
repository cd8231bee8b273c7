/*
 * Shrinks a Glide bitmap by the sampling factor, then blurs it with three pairs of box blur passes
 * (one along rows, one along columns). transform draws the source scaled into a pooled bitmap and
 * reads its pixels. It then passes them back and forth between two arrays through boxBlur, and
 * writes the result back. equals, hashCode and updateDiskCacheKey let instances with the same
 * radius and sampling share cached results.
 */
package com.teltaza.base.utils.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：先按 sampling 缩小，再以 radius 做三遍盒式模糊（近似高斯模糊）。
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix of the hash and the disk cache key, keeping them apart from other transformations'
     * keys.
     */
    private static final String ID = "com.teltaza.base.utils.transformation.BlurTransformation.1";

    private final int radius;
    /**
     * Divisor of both sides; it must be at least 1, since zero makes the integer division in
     * transform throw.
     */
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 1080x720 source with sampling 4 gives 270x180; Math.max keeps at least one pixel per
        // side.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Radius is held between 1 and the larger side, so 0 becomes 1 and 25 on 270x180 stays 25.
        int r = Math.max(1, Math.min(radius, Math.max(width, height)));
        // Rows go into buffer and columns come back into pixels, so each pass ends in pixels,
        // which setPixels then reads.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box blur pass along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the sums for pixel 0; with r=2, positions -2 and -1 clamp to pixel 0.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha from turning negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates; with r=2 each channel is divided by 5.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // Slides the window one step by adding the pixel at i+r+1 and dropping the one at
                // i-r.
                int add = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(i - r, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Columns swap roles: the line is the x and i walks down rows.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 25 and sampling 4 the key ends in "25-4".
        messageDigest.update((ID + radius + "-" + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
