/*
 * A bubble frame as the server describes it, plus a transient Bitmap. Serialization skips the
 * Bitmap, so it must be loaded and set on each instance.
 */
package com.teltaza.ebk.provider.api.bean.comic.chapter;

import android.graphics.Bitmap;

/**
 * 弹幕气泡框: 图片地址, 加载后的图片, 文字颜色和类型
 */
public class BarrageBubble {
    private String barrageFrameId;
    private String img;
    private int textColor;
    private int type;
    private transient Bitmap bitmap;

    public String getBarrageFrameId() {
        return barrageFrameId;
    }

    public String getImg() {
        return img;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getType() {
        return type;
    }

    /**
     * Null until setBitmap is called.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
