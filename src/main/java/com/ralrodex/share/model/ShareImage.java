/*
 * Image share content whose bitmap comes from a supplier; getBitmap calls get every time and
 * returns whatever it yields, including null.
 */
package com.ralrodex.share.model;

import android.graphics.Bitmap;

import com.teltaza.base.tools.functional.Supplier;

import io.reactivex.annotations.NonNull;

public class ShareImage extends ShareContent {

    public String title;
    private Supplier<Bitmap> bitmapHolder;

    public ShareImage(@NonNull Supplier<Bitmap> holder) {
        super();
        this.bitmapHolder = holder;
    }

    public Bitmap getBitmap() {
        return bitmapHolder.get();
    }
}
