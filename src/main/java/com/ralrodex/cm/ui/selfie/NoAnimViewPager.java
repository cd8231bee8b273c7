/*
 * A pager whose one-argument setCurrentItem always jumps straight to the page, passing false as
 * the smooth-scroll flag.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrodex.cm.ui.base.MtViewPager;

public class NoAnimViewPager extends MtViewPager {
    public NoAnimViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAnimViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
