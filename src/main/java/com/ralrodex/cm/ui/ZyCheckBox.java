/*
 * Check box that swaps in its own check icon on devices matching a brand check below API 21 or one
 * specific board string. On other devices it keeps whatever drawable it is given.
 */
package com.ralrodex.cm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.ralrodex.cm.R;

public class ZyCheckBox extends AppCompatCheckBox {

    public ZyCheckBox(Context context) {
        super(context);
    }

    public ZyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 检测系统品牌且系统版本低于5.0
    public static boolean isBrandBelowLollipop(String brand) {
        return Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < 21;
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable balanceIv) {
        // 索尼低版本及联想A3860使用专用的勾选图标
        if (isBrandBelowLollipop("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860")) {
            // On matching devices the caller's drawable is discarded. Bounds are set to the icon's
            // minimum size so it draws with a non-empty area.
            balanceIv = getResources().getDrawable(R.drawable.button_check_sony);
            balanceIv.setBounds(0, 0, balanceIv.getMinimumWidth(), balanceIv.getMinimumHeight());
        }
        super.setButtonDrawable(balanceIv);
    }
}
