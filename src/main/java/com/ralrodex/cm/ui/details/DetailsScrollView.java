/*
 * Scroll view that hands vertical drags to a nested scrollable child once it reaches its own
 * bottom, and takes them back when the child is at its top. dispatchTouchEvent tracks the finger's
 * Y and switches interceptEnabled, and onInterceptTouchEvent obeys that flag. On each switch, a
 * synthetic ACTION_DOWN is dispatched first, so the gesture starts over under its new owner.
 * Without a child set through setSubScrollableView, the child counts as being at its top.
 */
package com.ralrodex.cm.ui.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrodex.cm.ui.base.ObservableScrollView;

/**
 * 支持子view上下滑动的scrollView
 */

public class DetailsScrollView extends ObservableScrollView {
    private static final String TAG = "DetailsScrollView";

    /**
     * Y of the last move that counted, reset on each ACTION_DOWN.
     */
    private float lastTouchY;
    private SubScrollableView subScrollableView;
    /**
     * true lets this view intercept moves, and false leaves them to the child.
     */
    private boolean interceptEnabled = true;

    public DetailsScrollView(Context context) {
        super(context);
        setupOverScroll();
    }

    public DetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOverScroll();
    }

    public DetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupOverScroll();
    }

    private void setupOverScroll() {
        // Turns off over scroll glow effect
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves of 1 pixel or less pass through without updating lastTouchY, so small moves
            // add up until they exceed 1.
            if (Math.abs(ev.getY() - lastTouchY) <= 1) {
                return super.dispatchTouchEvent(ev);
            }
            // true when Y grew, that is, when the finger moved down the screen.
            boolean ySlideUp = ev.getY() - lastTouchY > 0;
            lastTouchY = ev.getY();
            if (interceptEnabled) {
                if (isAtBottom() && !ySlideUp) {  //上滑已到底部，通过setAction(ACTION_DOWN)使其先想不父view发起一次事件分发获得控制权
                    interceptEnabled = false;
                    // The fake DOWN lets the children start a fresh gesture. The action is then
                    // set back so the real MOVE is delivered below.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_MOVE);
                }
            } else {
                // Control comes back only when the finger moves down and the child cannot scroll
                // further up.
                if (isSubViewAtTop() && ySlideUp) { //向下滑，子view已到顶部
                    interceptEnabled = true;
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_MOVE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSubScrollableView(SubScrollableView subScrollableView) {
        this.subScrollableView = subScrollableView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // The parent's decision is vetoed while the child owns the gesture.
        return intercept && interceptEnabled;
    }

    //判断scrollview是否已到达底部
    private boolean isAtBottom() {
        // true when this view can scroll no further down.
        return !canScrollVertically(1);
    }

    //判断子view是否已到达顶部
    private boolean isSubViewAtTop() {
        // With no child, this is always true.
        return subScrollableView == null || !subScrollableView.canScroll(-1);
    }

    public interface SubScrollableView {
        //-1检查是否可以向上滚动，1检查是否可以向下滚动
        boolean canScroll(int direction);
    }
}
