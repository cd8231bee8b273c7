package com.ralrodex.cm.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralrodex.cm.business.page.reader.ReadBookView;
import com.ralrodex.framework.ui.refreshview.PullableListView;

/**
 * The reader's page list. A tap on the pages (not on a clickable row) shows or hides the reading
 * page's bars, and a running fling can be stopped where it is.
 */
public class ReadListView extends PullableListView {
    private ReadBookView pageView;
    private final GestureDetector tapDetector;

    public ReadListView(Context context) {
        this(context, null);
    }

    public ReadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pageView != null) {
                    pageView.setLoadingVisible(!pageView.isBarsVisible());
                }
                return false;
            }
        });
    }

    public void setPageView(ReadBookView pageView) {
        this.pageView = pageView;
    }

    /**
     * Stops a fling, so that rows stay where they are on screen.
     */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    /** Taps on a page reach the detector too, though its row takes the touch (rows click through to their items). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
