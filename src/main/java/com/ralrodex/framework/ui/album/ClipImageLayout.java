/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, to form the
 * image cropper: the zoom view holds the picture and produces the cropped bitmap, while the border
 * view draws the square window on top. Both children always get the same horizontal padding, so
 * the drawn window and the cropped region line up.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.LogUtils;

/**
 * 裁剪头像
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    /**
     * 20 dp until the constructor converts it to pixels.
     */
    private int horizontalPadding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomImageView, layoutParams);
        // Added second so the border draws over the image.
        addView(borderView, layoutParams);

        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 加载本地path
     */
    public void loadImage(String path) {
        int w, h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        h = options.outHeight;
        w = options.outWidth;

        LogUtils.debug("devtag", "w:" + w + "," + "h:" + h);

        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        /**
         * 计算缩放比例
         */
        float wRatio = w * 1.0f / screenWidth;
        float hRatio = h * 1.0f / screenHeight;
        // The larger of the two ratios becomes the sample size, truncated. Example: a 4000 by 3000
        // image on a 1080 by 1920 screen gives ratios 3.70 and 1.56, so inSampleSize is 3; an
        // image no larger than the screen is decoded at full size.
        float ratio = hRatio > wRatio ? hRatio : wRatio;
        if (ratio > 1.0f) {
            options.inSampleSize = (int) ratio;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // The decoded bitmap is rotated by the angle BitmapUtils.readDegree reads from the same
        // file.
        int degree = BitmapUtils.readDegree(path);
        bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
        // A null result leaves the zoom view unchanged.
        if (bitmap != null) {
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置裁剪框水平方向的padding
     */
    public void setHorizontalPadding(int px) {
        // Passes the value to both children so the window and the crop stay aligned.
        this.horizontalPadding = px;
        zoomImageView.setHorizontalPadding(px);
        borderView.setHorizontalPadding(px);
    }

    /**
     * 裁切图片
     */
    public Bitmap getClipBitmap() {
        return zoomImageView.getClipBitmap();
    }
}
