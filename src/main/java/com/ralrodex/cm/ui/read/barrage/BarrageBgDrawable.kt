/*
 * Draws a bubble background by cutting the bitmap into a fixed head slice, a fixed end slice and a
 * center slice. The head and end keep their aspect ratio when scaled to the bounds' height, and
 * the center is stretched to fill the width between them. Horizontal padding and intrinsic height
 * come from dp values converted with ViewUtils.dp2px.
 */
package com.ralrodex.cm.ui.read.barrage

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import com.teltaza.base.utils.ViewUtils

/*
 ******************************************************************
 * 描　　述：弹幕气泡
 * ******************************************************************
 */


class BarrageBgDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {
    /**
     * Design values in dp, converted to pixels in getIntrinsicHeight and getPadding.
     */
    private val mDesignHeight = 30f
    private val mPaddingLeft = 30f
    private val mPaddingRight = 14f
    /**
     * Source slice widths in bitmap pixels. The center slice starts right after the head and the
     * end slice is taken from the right edge, so the bitmap must be at least 81 pixels wide.
     */
    private val mImgHeadW = 65
    private val mImgCenterW = 16
    private val mImgEndW = 35

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val bitmap = bitmap
        val h = bitmap.height
        val w = bitmap.width
        //头图
        val rBitHead = Rect(0, 0, mImgHeadW, h)
        //尾图
        val rBitEnd = Rect(w - mImgEndW, 0, w, h)
        //中间
        val rBitCenter = Rect(mImgHeadW, 0, mImgHeadW + mImgCenterW, h)
        // Scales the slice widths by bounds height over bitmap height. For example, with a 60 px
        // bitmap and 30 px bounds, the head is 65*30/60 = 32 px and the end is 35*30/60 = 17 px
        // after truncation.
        val headW = (mImgHeadW * bounds.height()).toDouble()
        val endW = (mImgEndW * bounds.height()).toDouble()

        //头图
        val rDstHead = Rect(bounds.left, bounds.top, (headW / h).toInt() + bounds.left, bounds.bottom)
        //尾图
        val rDstEnd = Rect(bounds.right - (endW / h).toInt(), bounds.top, bounds.right, bounds.bottom)
        //小图
        val rDstCenter = Rect(rDstHead.right, bounds.top, rDstEnd.left, bounds.bottom)

        canvas.drawBitmap(bitmap, rBitHead, rDstHead, paint)
        canvas.drawBitmap(bitmap, rBitEnd, rDstEnd, paint)
        canvas.drawBitmap(bitmap, rBitCenter, rDstCenter, paint)//中间拉伸
    }

    override fun getPadding(padding: Rect?): Boolean {
        padding?.set(ViewUtils.dp2px(mPaddingLeft.toFloat()),
                0,
                ViewUtils.dp2px(mPaddingRight.toFloat()),
                0)
        // Returning true reports that this drawable defines padding, so a view using it as
        // background takes the left and right insets.
        return true
    }

    override fun getIntrinsicHeight(): Int {
        return ViewUtils.dp2px(mDesignHeight.toFloat())
    }
}
