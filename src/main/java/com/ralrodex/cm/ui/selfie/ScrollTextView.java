/*
 * Shows a row of square RecyclerView columns, one per character position, that spin through
 * characters and settle on a randomly chosen three-character text. setText filters the input,
 * builds a character pool for each column, picks the final text and creates one column per pool.
 * startScroll smooth-scrolls every column to its last item, which shows that text's character. A
 * custom layout manager slows these scrolls, and isIdle lets callers wait until every column stops
 * before reading getCurrentRandomText. All touches are swallowed, so the columns cannot be moved
 * by hand.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class ScrollTextView extends LinearLayout {
    private static final int CHAR_SIZE = 20;
    private static final int COLUMN_COUNT = 3;
    private ArrayList<String> columnTexts = new ArrayList<>();
    private String currentText = "";

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * splitColumns filters the passed list in place, so the caller's list loses every entry that
     * is dropped.
     */
    public void setText(ArrayList<String> texts, int textWidth, int textSize, int textColor, int textMargin) {
        columnTexts.clear();
        removeAllViews();
        splitColumns(texts);
        buildColumns(textWidth, textSize, textColor, textMargin);
    }

    private void buildColumns(int textWidth, int textSize, int textColor, int textMargin) {
        for (int i = 0; i < columnTexts.size(); i++) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            // Each column is a textWidth-sized square, and every column after the first is spaced
            // from the previous one by textMargin.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(textWidth, textWidth);
            if (i != 0) {
                layoutParams.leftMargin = textMargin;
            }
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setLayoutManager(new ColumnLayoutManager(getContext(), LinearLayout.VERTICAL, false));
            recyclerView.setAdapter(new TextColumnAdapter(i, textSize, textColor));
            addView(recyclerView);
        }
    }

    // Keeps only three-character texts and collects the n-th character of each into column n.
    private void splitColumns(ArrayList<String> texts) {
        // Iterates backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = texts.size() - 1; i > -1; i--) {
            String str = texts.get(i);
            if (str.contains(" ")) {
                texts.remove(i);
                continue;
            }
            if (str.length() != COLUMN_COUNT) {
                texts.remove(i);
                continue;
            }
        }
        if (texts.isEmpty()) {
            return;
        }
        // Example: texts "abc" and "xyz" give the column strings "ax", "by" and "cz". Each column
        // then draws its random middle characters from its own string.
        for (int i = 0; i < COLUMN_COUNT; i++) {
            StringBuilder builder = new StringBuilder();
            for (String s : texts) {
                builder.append(s.charAt(i));
            }
            columnTexts.add(builder.toString());
        }
        // pickRandomIndex returns -1 only for an empty list, and the earlier return already rules
        // that out.
        int index = pickRandomIndex(texts);
        if (texts.size() != 0 && index != -1) {
            currentText = texts.get(index);
        }
    }

    public void startScroll() {
        if (columnTexts.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(currentText)) {
            return;
        }
        // Posted to the view's message queue, so the scroll starts on a later pass of the UI loop
        // rather than inside the caller's current call.
        post(new Runnable() {
            @Override
            public void run() {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RecyclerView child = (RecyclerView) getChildAt(i);
                    // Targets each column's last item, the one bound to the character of
                    // currentText.
                    child.smoothScrollToPosition(child.getAdapter().getItemCount() - 1);
                }
            }
        });
    }

    public boolean isIdle() {
        int childCount = getChildCount();
        // Returns true only when every column has stopped; with no columns the result is true.
        for (int i = 0; i < childCount; i++) {
            RecyclerView child = (RecyclerView) getChildAt(i);
            if (child.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return false;
            }
        }
        return true;
    }

    public String getCurrentRandomText() {
        return currentText;
    }

    class ColumnLayoutManager extends LinearLayoutManager {

        public ColumnLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Every smoothScrollToPosition call on a column goes through SlowSmoothScroller
            // instead of the default scroller.
            RecyclerView.SmoothScroller smoothScroller = new SlowSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    class SlowSmoothScroller extends LinearSmoothScroller {

        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 400 dpi this is 0.25 ms, so a 1000 px travel takes about
            // 250 ms before deceleration.
            return 100f / displayMetrics.densityDpi;
        }


        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // Deceleration takes 18 times the plain scroll time for the same distance. Example:
            // 1000 px at 400 dpi gives 250 ms, so 4500 ms.
            return (int) Math.ceil(calculateTimeForScrolling(dx) * 18.0);
        }
    }

    private int pickRandomIndex(ArrayList<String> texts) {
        if (texts == null || texts.size() == 0) {
            return -1;
        }
        return new Random().nextInt(texts.size());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch event here and never forwards
        // it to the columns.
        return true;
    }

    private class TextColumnAdapter extends RecyclerView.Adapter {
        int column;
        private final int textSize;
        private final int textColor;

        public TextColumnAdapter(int column, int textSize, int textColor) {
            this.column = column;
            this.textSize = textSize;
            this.textColor = textColor;
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            return new TextHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextHolder textHolder = (TextHolder) holder;
            String columnText = columnTexts.get(column);
            String text;
            // The first item shows the column's first character and the last shows currentText's
            // character for this column. Every item in between shows a random character from the
            // column pool, picked again on each bind.
            if (position == 0) {
                text = columnText.charAt(0) + "";
            } else if (position == getItemCount() - 1) {
                text = currentText.charAt(column) + "";
            } else {
                text = columnText.charAt(new Random().nextInt(columnText.length())) + "";
            }
            textHolder.textView.setText(text);
        }

        // Later columns get more items so they stop one after another.
        @Override
        public int getItemCount() {
            // Column 0 has 20 items, column 1 has 30 and column 2 has 40.
            return column * 10 + 20;
        }
    }

    private class TextHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
