package com.ralrodex.share.model;

import android.graphics.Bitmap;

import com.teltaza.base.tools.functional.Supplier;

import io.reactivex.annotations.e;

public class ShareImage extends ShareContent {

    public String title;
    private Supplier<Bitmap> bitmapHolder;

    public ShareImage(@e Supplier<Bitmap> holder) {
        super();
        this.bitmapHolder = holder;
    }

    public Bitmap getBitmap() {
        return bitmapHolder.get();
    }
}
