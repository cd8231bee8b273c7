/*
 * ViewPager whose swipe paging can be switched off. While paging is disabled, both touch handlers
 * return false without running the ViewPager logic, so drags neither switch pages nor get
 * intercepted from child views.
 */
package com.ralrodex.cm.ui.bookrack;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PageEnableViewPager extends ViewPager {
    private boolean slideDisabled = false;

    public PageEnableViewPager(Context context) {
        super(context);
    }

    public PageEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProhibitSideslip(boolean isProhibit) {//设置禁止滑动
        slideDisabled = isProhibit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && short-circuits, so super is skipped entirely while disabled. Calls to setCurrentItem
        // still change pages.
        return !slideDisabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !slideDisabled && super.onInterceptTouchEvent(ev);
    }
}
