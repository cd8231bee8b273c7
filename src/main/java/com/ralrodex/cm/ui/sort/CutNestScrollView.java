/*
 * A scroll view that sits above a ViewPager of PullToRefreshLayout pages and decides, on each
 * touch, whether it scrolls itself or lets the current page's inner child scroll.
 * dispatchTouchEvent records the down point and whether the finger is moving up. onTouchEvent and
 * onStartNestedScroll combine that with the view's top and bottom position to turn nested
 * scrolling on the inner target on or off, and to tell the page's pull layout whether pulling down
 * is allowed. The pager, pull layout and target are found from the parents of the first
 * nested-scroll target, and a page listener replaces them when the page changes. All of this is
 * skipped when needCut is false.
 */
package com.ralrodex.cm.ui.sort;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableScrollView;

public class CutNestScrollView extends PullableScrollView {

    private static final String TAG = "CutNestScrollView";
    private View topTabLayout;

    private ViewPager pager;

    private PullToRefreshLayout pullLayout;
    private View nestedTarget;

    private float downY;
    private float downX;

    /**
     * When the page changes, takes the pager child at the new position as the pull layout and that
     * layout's first child as the new nested target.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // The nested target is read from the selected page's pull layout
            PullToRefreshLayout page = (PullToRefreshLayout) pager.getChildAt(position);
            if (page != null) {
                pullLayout = page;
                updatePullState();
            }
            View child = pullLayout.getChildAt(0);

            if (child != null) {
                nestedTarget = child;
            }
        }
    };

    private boolean firstPage = true;


    public CutNestScrollView(Context context) {
        super(context);
    }

    public CutNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean moveUp = false;

    public boolean isNeedCut() {
        return needCut;
    }

    public void setNeedCut(boolean needCut) {
        this.needCut = needCut;
    }

    /**
     * Defaults to true. CategoryActivity turns it on in showBanner and off in hideBanner.
     */
    private boolean needCut = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!needCut) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY() - downY;
                float x = ev.getX() - downX;
                // True only when the finger has moved more than 1px up from the down point. For
                // example, down at 500 and now at 480 gives y = -20, which is true; a 0.5px move
                // is false.
                moveUp = Math.abs(y) > 1 && y < 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needCut) {
            return super.onTouchEvent(event);
        }

        updatePullState();
        // Turns the inner target's nested scrolling off when the view is not at the top or the
        // finger is moving up, unless it is also at the bottom. It stays on when at the top
        // without upward movement, and when at the bottom.
        if (!canPullDown() && !ViewUtils.isAtBottom(this)) {
            setTargetNestedScrollingEnabled(false);
        } else {
            setTargetNestedScrollingEnabled(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only at the top with no upward movement. updatePullState passes this value to the
     * page's pull layout.
     */
    public boolean canPullDown() {
        return ViewUtils.isAtTop(this) && !moveUp;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (!needCut) {
            return super.onStartNestedScroll(child, target, axes);
        }

        if (nestedTarget == null) {
            nestedTarget = target;
        }

        // The target's parent must be a PullToRefreshLayout inside the ViewPager, or these casts
        // throw ClassCastException. The pager listener is added only once, when pager is first
        // set.
        if (pullLayout == null) {
            pullLayout = (PullToRefreshLayout) target.getParent();
        }

        if (pager == null) {
            pager = (ViewPager) target.getParent().getParent();
            pager.addOnPageChangeListener(pageListener);
        }

        // At the top, accepts the nested scroll and lets the inner child scroll unless the finger
        // moves up. On upward movement it declines, so this view scrolls first.
        if (ViewUtils.isAtTop(this)) {
            setTargetNestedScrollingEnabled(!moveUp);
            return !moveUp;
        }

        // Below the top, when the inner child is at its own top and the finger is not moving up,
        // it declines so this view scrolls back down. Otherwise it accepts.
        if (ViewUtils.isAtTop(nestedTarget) && !moveUp) {
            setTargetNestedScrollingEnabled(false);
            return false;
        }


        return true;
    }


    private void updatePullState() {
        if (pullLayout != null) {
            pullLayout.setCanPullDown(canPullDown());
        }
    }

    private void setTargetNestedScrollingEnabled(boolean enabled) {
        if (nestedTarget == null) {
            return;
        }
        ViewCompat.setNestedScrollingEnabled(nestedTarget, enabled);
    }


    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        LogUtils.d(TAG, "onNestedScrollAccepted ");
    }


    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        LogUtils.d(TAG, "onStopNestedScroll : ");
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        LogUtils.d(TAG, "onNestedFling : ");
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        LogUtils.d(TAG, "onNestedPreFling : ");
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    private View viewPagerView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topTabLayout = findViewById(R.id.top_tab_layout);
        viewPagerView = findViewById(R.id.mt_view_pager);
    }

    /**
     * Sizes the pager to fill what remains under the top tab layout. For example, 1800 measured
     * minus 120 gives 1680.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        ViewUtils.setHeight(viewPagerView, height - topTabLayout.getMeasuredHeight());
    }

    // Keeps a focused child from scrolling the view on its own
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
