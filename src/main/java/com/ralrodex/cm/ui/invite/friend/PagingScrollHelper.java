/*
 * Makes a RecyclerView scroll by whole pages. The touch listener records the scroll totals at
 * finger down, and the scroll listener keeps running totals of scrolled pixels. When scrolling
 * goes idle, the scroll listener turns the drag distance into a synthetic fling. The fling
 * listener picks the page next to the start page in the fling's direction, or the start page
 * itself, and animates scrollBy calls there over 300 ms. It then reports the page and direction to
 * the OnPageChangedListener. A page is the RecyclerView's own width or height.
 */
package com.ralrodex.cm.ui.invite.friend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * 使RecyclerView按整页滚动
 */
public class PagingScrollHelper {

    RecyclerView recyclerView = null;

    int startY = 0;
    int startX = 0;
    /**
     * Running totals of every scroll reported to onScrolled, including scrolls driven by the
     * animator. Page numbers are derived from them.
     */
    private int scrolledX = 0;
    private int scrolledY = 0;

    ORIENTATION orientation = ORIENTATION.HORIZONTAL;

    /**
     * 0：left
     * 1：right
     * 2：up
     * 3：down
     */
    private int direction = 1;

    ValueAnimator animator = null;
    private PagingScrollListener scrollListener = new PagingScrollListener();
    private PagingFlingListener flingListener = new PagingFlingListener();
    private PagingTouchListener touchListener = new PagingTouchListener();
    OnPageChangedListener pageListener;

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;

    /**
     * Replaces the RecyclerView's fling listener and touch listener and adds a scroll listener.
     * The layout manager should already be set, because resetState reads its scroll directions;
     * otherwise call resetState again once it is set.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if(recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        this.recyclerView = recyclerView;
        this.recyclerView.setOnFlingListener(flingListener);
        this.recyclerView.addOnScrollListener(scrollListener);
        this.recyclerView.setOnTouchListener(touchListener);
        resetState();
    }

    /**
     * Must follow attachToRecyclerView. Without a layout manager nothing changes, not even the
     * counters.
     */
    public void resetState() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager != null) {
            // Vertical wins when the layout manager reports both directions. A manager that
            // scrolls in neither direction disables paging.
            if(layoutManager.canScrollVertically()) {
                orientation = ORIENTATION.VERTICAL;
            } else if(layoutManager.canScrollHorizontally()) {
                orientation = ORIENTATION.HORIZONTAL;
            } else {
                orientation = ORIENTATION.NULL;
            }
            if(animator != null) {
                animator.cancel();
            }
            startX = 0;
            startY = 0;
            scrolledX = 0;
            scrolledY = 0;
        }
    }

    public int getCurrentPage() {
        // Integer division rounds down. With a width of 1080 and 2160 pixels scrolled this is page
        // 2, and a partial scroll counts as the lower page.
        return orientation == ORIENTATION.VERTICAL ? (scrolledY / recyclerView.getHeight()) : (scrolledX / recyclerView.getWidth());
    }

    /**
     * 按下时所在的页码
     */
    private int getStartPage() {
        return orientation == ORIENTATION.VERTICAL ? (startY / recyclerView.getHeight()) : (startX / recyclerView.getWidth());
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageChangedListener {
        void onPageChanged(int pageIndex, int direction);
    }

    enum ORIENTATION {
        HORIZONTAL, VERTICAL, NULL
    }

    public class PagingScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE
                    && orientation != ORIENTATION.NULL) {
                int vX = 0;
                int vY = 0;
                if(orientation == ORIENTATION.VERTICAL) {
                    // A drag longer than half a page becomes a velocity of plus or minus 1000
                    // toward the drag, and anything shorter gives 0, which snaps back. With a
                    // width of 1080, a 600-pixel drag moves on and a 400-pixel drag returns.
                    boolean abandon = Math.abs(scrolledY - startY) > (recyclerView.getHeight() / 2) ? false : true;
                    if(!abandon) {
                        vY = scrolledY - startY < 0 ? -1000 : 1000;
                    }
                } else {
                    boolean abandon = Math.abs(scrolledX - startX) > (recyclerView.getWidth() / 2) ? false : true;
                    if(!abandon) {
                        vX = scrolledX - startX < 0 ? -1000 : 1000;
                    }
                }
                flingListener.onFling(vX, vY);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledY += dy;
            scrolledX += dx;
        }
    }

    public class PagingFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning false leaves the fling to RecyclerView, while returning true below
            // consumes it.
            if(orientation == ORIENTATION.NULL) {
                return false;
            }
            int startPos;
            int endPos;
            int startPage = getStartPage();
            if(orientation == ORIENTATION.VERTICAL) {
                startPos = scrolledY;
                // A negative velocity targets the page before the start page, a positive one the
                // page after, and zero the start page itself. The target offset is the page number
                // times the view size.
                if(velocityY < 0) {
                    direction = DIRECTION_DOWN;
                    startPage = startPage - 1;
                } else if(velocityY > 0){
                    direction = DIRECTION_UP;
                    startPage = startPage + 1;
                }
                endPos = startPage * recyclerView.getHeight();
            } else {
                startPos = scrolledX;
                if(velocityX < 0) {
                    // Going back to an earlier page is reported as DIRECTION_RIGHT, and going
                    // forward as DIRECTION_LEFT.
                    direction = DIRECTION_RIGHT;
                    startPage = startPage - 1;
                } else if(velocityX > 0) {
                    direction = DIRECTION_LEFT;
                    startPage = startPage + 1;
                }
                endPos = startPage * recyclerView.getWidth();
            }

            // Only the lower end is clamped here, so a backward fling on page 0 stays at offset 0.
            if(endPos < 0) {
                endPos = 0;
            }
            // The animator is built once, with its listeners. Later flings cancel it and reuse it
            // with new end points.
            if(animator == null) {
                animator = new ValueAnimator().ofInt(startPos, endPos);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int p = (int)valueAnimator.getAnimatedValue();
                        if(orientation == ORIENTATION.VERTICAL) {
                            // Each frame scrolls by the gap between the animated value and the
                            // running total, which onScrolled keeps current.
                            int dy = p - scrolledY;
                            recyclerView.scrollBy(0, dy);
                        } else {
                            int dx = p - scrolledX;
                            recyclerView.scrollBy(dx, 0);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(pageListener != null) {
                            // Reports the page computed from the running totals. This also fires
                            // when a new fling cancels a running animation, since cancelling ends
                            // the animator.
                            pageListener.onPageChanged(getCurrentPage(), direction);
                        }
                    }
                });
            } else {
                animator.cancel();
                animator.setIntValues(startPos, endPos);
            }
            animator.start();
            return true;
        }
    }

    public class PagingTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Marks the drag's starting point. Returning false lets RecyclerView handle the touch
            // as usual.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startY = scrolledY;
                startX = scrolledX;
            }
            return false;
        }
    }
}
