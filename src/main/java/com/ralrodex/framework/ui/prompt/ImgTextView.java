/*
 * A TextView that switches between image mode, with a background resource and zero text size, and
 * text mode. The original size is saved on the first switch to image mode and restored once
 * non-empty text is set.
 */
package com.ralrodex.framework.ui.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ImgTextView extends TextView{

    /**
     * -1 means not yet captured; the value comes from getTextSize and is in pixels.
     */
    private float originTextSize = -1f;

    public ImgTextView(Context context) {
        super(context);
    }

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        //文字模式，恢复之前的字体大小
        if (originTextSize > 0 && text != null && text.length() > 0){
            // COMPLEX_UNIT_PX matches the pixel value saved from getTextSize; restoring also
            // removes the image background.
            setTextSize(TypedValue.COMPLEX_UNIT_PX , originTextSize);
            setBackgroundDrawable(null);
        }
        super.setText(text, type);
    }

    /**
     * 图片模式下面字体大小为0
     */
    public void setImgText(int imgResId){
        // Non-positive resource ids are ignored.
        if(imgResId > 0){
            // Captured only once, so a second image switch does not save the zero size.
            if(originTextSize < 0){
                originTextSize = getTextSize();
            }
            setTextSize(0);
            // Empty text skips the restore branch in setText, so the size stays 0.
            setText("");
            setBackgroundResource(imgResId);
        }
    }

}
