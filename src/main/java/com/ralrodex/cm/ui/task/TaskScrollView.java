/*
 * Scroll view that hands a vertical drag over between itself and a nested scrollable child.
 * dispatchTouchEvent tracks the last finger Y; when this view is at its bottom and the finger
 * moves up it stops intercepting, and when the child is at its top and the finger moves down it
 * intercepts again. At each hand-over the event is sent once as ACTION_DOWN so the new receiver
 * starts a fresh gesture. The child reports its scroll position through SubScrollableView, set
 * with setSubScrollableView.
 */
package com.ralrodex.cm.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodex.cm.ui.base.ObservableScrollView;
import com.teltaza.base.utils.LogUtils;

/**
 * 处理滚动的
 */
public class TaskScrollView extends ObservableScrollView {

    private static final String TAG = "DetailsScrollView";

    public TaskScrollView(Context context) {
        super(context);
        initScroll();
    }

    public TaskScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroll();
    }

    public TaskScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroll();
    }

    private void initScroll() {
        // Over-scroll effects are turned off for this view.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public interface SubScrollableView {
        /**
         * 判断子View是否还可以继续上滑还来，仿View.canScrollVertically方法
         *
         * @param direction 方向值，-1表示向上滑动，1表示向下滑动，
         * @return 目标子View能否在指定的方向继续滚动
         */
        boolean canScroll(int direction);
    }

    // 是否拦截事件(滚动条已经在最底部,自己不滚动,事件传递给子控件处理)
    private boolean interceptEnabled = true;
    /**
     * When null, isSubViewAtTop counts the child as at its top.
     */
    private SubScrollableView subScrollableView;

    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //判断是否上滑还是下滑
                if (!(Math.abs(ev.getY() - lastY) > 1.f)) {
                    return super.dispatchTouchEvent(ev);
                }
                // A growing Y means the finger moves down, which scrolls content toward the top.
                boolean isMoveDown = (ev.getY() - lastY) > 0.f;
                LogUtils.log(TAG, "isMoveDown" + isMoveDown);
                lastY = ev.getY();
                // 判断是否到了底部, 以及是否是下滑(手指下移(listview上移))
                if (interceptEnabled) {
                    if (isAtBottom() && !isMoveDown) {
                        interceptEnabled = false;
                        // Sending the event as ACTION_DOWN starts a new gesture at this point; the
                        // action is set back to MOVE before the normal dispatch at the end.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(ev);
                        ev.setAction(MotionEvent.ACTION_MOVE);
                    }
                } else {
                    if (isSubViewAtTop() && isMoveDown) {
                        interceptEnabled = true;
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(ev);
                        ev.setAction(MotionEvent.ACTION_MOVE);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSubScrollableView(SubScrollableView subScrollableView) {
        this.subScrollableView = subScrollableView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the scroll view wants to and hand-over has not passed the drag to
        // the child.
        return super.onInterceptTouchEvent(ev) && interceptEnabled;
    }

    /**
     * 是否已经滚动到底部
     */
    private boolean isAtBottom() {
        //滚动到底部canScrollVertically(1)为false,否则为true(未到底部)
        return !canScrollVertically(1);
    }

    /**
     * 子View是否已经滚动到顶部
     */
    private boolean isSubViewAtTop() {
        //滚动到顶部canScrollVertically(-1)为false,否则为true(未到顶部)
        return subScrollableView == null || !subScrollableView.canScroll(-1);
    }
}
