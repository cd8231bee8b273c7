/*
 * ViewPager whose scrollTo can be switched off by a flag; while it is off, requested scroll
 * positions are ignored and the current offset stays put.
 */
package com.ralrodex.cm.ui.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义ViewPager , 禁止滚动
 */
public class MtViewPager extends ViewPager {

    /**
     * Starts true, so the pager scrolls normally until setCanScroll(false).
     */
    private boolean canScroll = true;

    public MtViewPager(Context context) {
        super(context);
    }

    public MtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * true 是允许滚动
     * false 是禁止滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Touch handling is not overridden; only the change of scroll offset is dropped here.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }
}
