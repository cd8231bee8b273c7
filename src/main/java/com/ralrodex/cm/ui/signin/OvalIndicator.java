/*
 * Shows a vertical column of dots that tracks which item of a vertically scrolling RecyclerView is
 * in view. setupIndicator adds one dot per adapter item and attaches a scroll listener. The
 * listener adds up vertical scroll distance in scrollOffset. When scrolling stops, the offset is
 * divided by the first visible child's height to pick the selected dot, counted from startPos.
 * Each dot shows selection through the selected state of its selector background.
 */
package com.ralrodex.cm.ui.signin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

public class OvalIndicator extends LinearLayout {

    public static final String TAG = "OvalIndicator";


    private Context context;

    public static final int DOT_SIZE = 6;
    public static final int DOT_MARGIN = 14;

    /**
     * This is a running total of dy, which setupIndicator and setStartPos do not reset.
     */
    private int scrollOffset = 0;

    private int itemHeight;

    private int startPos;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollOffset += dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Selection is only recalculated once the list is at rest, not during every scroll
            // frame.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelectPoint(recyclerView);
            }
        }
    };

    /**
     * itemHeight is read once from the first child on the first idle state. Later size changes are
     * not picked up.
     */
    private boolean heightMeasured = false;

    public OvalIndicator(Context context) {
        super(context);
        init(context);
    }

    public OvalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OvalIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    /**
     * Existing dots are removed first, so calling this again rebuilds the column. With zero or one
     * item the indicator stays empty and no listener is attached. Removing the listener before
     * adding it keeps repeated calls from registering it twice.
     */
    public void setupIndicator(RecyclerView recyclerView) {
        removeAllViews();
        if(recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0 || 1 == count) {
            return;
        }
        for(int i=0;i<count;i++) {
            addDot(i);
        }
        setStartPos(0);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void addDot(int index) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.oval_indicator_selector);
        LinearLayout.LayoutParams params = new LayoutParams(ViewUtils.dp2px(DOT_SIZE), ViewUtils.dp2px(DOT_SIZE));
        // Every dot after the first gets a top margin, which spaces the 6 dp dots 14 dp apart.
        params.setMargins(0, index == 0 ? 0 : ViewUtils.dp2px(DOT_MARGIN), 0, 0);
        addView(view, params);
    }

    private void updateSelectPoint(RecyclerView recyclerView) {
        if(recyclerView.getChildCount() > 0) {
            LogUtils.debug(TAG, "disY : " + scrollOffset);
            if(!heightMeasured) {
                itemHeight = recyclerView.getChildAt(0).getHeight();
                heightMeasured = true;
            }
            LogUtils.debug(TAG, "height : " + itemHeight);
            LogUtils.debug(TAG, "disY / height : " + (scrollOffset / itemHeight));
            // The dot only changes when the offset is an exact multiple of the item height,
            // meaning the list stopped aligned on an item. For example, offset 600 with height 300
            // and startPos 0 selects dot 2, while 650 leaves the selection as it was.
            if(scrollOffset % itemHeight == 0) {
                setSelectPoint(startPos + scrollOffset / itemHeight);
            }
        }
    }

    private void setSelectPoint(int selectPointer) {
        int count = getChildCount();
        // An index past the last dot is ignored and keeps the previous selection. A negative index
        // deselects every dot.
        if(selectPointer >= count) {
            return;
        }
        for(int i=0;i<count;i++) {
            getChildAt(i).setSelected(i == selectPointer);
        }
    }

    /**
     * Stores the dot that scroll positions are counted from and selects it right away.
     * setupIndicator calls this with 0.
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
        setSelectPoint(this.startPos);
    }
}
