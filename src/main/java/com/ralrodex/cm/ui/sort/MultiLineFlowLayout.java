/*
 * Arranges child views in rows, either flowing them left to right and starting a new row when the
 * next child no longer fits the content width, or, when a column count is set, putting a fixed
 * number of children in each row. onMeasure rebuilds the list of Line rows on every pass and sums
 * their heights and the gaps between them. onLayout then walks the same rows from top to bottom,
 * so layout always uses the rows from the latest measure. In column mode each child is tagged with
 * its index and uses this view as its click listener, which reports that index through
 * OnSelectListener. setSelected restyles the children as a single-choice set.
 */
package com.ralrodex.cm.ui.sort;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiLineFlowLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Rows built by the latest onMeasure, in display order; onLayout reads them without
     * rebuilding.
     */
    private List<Line> lines = new ArrayList<>();

    /**
     * Row that is receiving children in flow mode; it is reset to null at the start of each
     * measure, so the first child always opens a new row.
     */
    private Line currentLine;

    /**
     * Horizontal gap in pixels between neighbouring children, from the flowItemSpacing attribute;
     * it defaults to 0.
     */
    private float itemSpacing;

    /**
     * Vertical gap in pixels, added only between rows and never after the last row.
     */
    private float lineSpacing;

    /**
     * Width available to each row: the measured width minus left and right padding, recomputed on
     * every measure.
     */
    private int contentWidth;

    private OnSelectListener selectListener;

    /**
     * Zero selects flow mode; any other value opens a new row at every index that is a multiple of
     * it.
     */
    private int columns; //将Line内view均分处理

    public MultiLineFlowLayout(Context context) {
        this(context, null);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Missing attributes fall back to 0, which gives flow mode with no gaps; the one-argument
     * constructor reaches this with null attrs.
     */
    public MultiLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiLineFlowLayout);
        itemSpacing = ta.getDimension(R.styleable.MultiLineFlowLayout_flowItemSpacing, 0.0F);
        lineSpacing = ta.getDimension(R.styleable.MultiLineFlowLayout_flowLineSpacing, 0.0F);
        columns = ta.getInt(R.styleable.MultiLineFlowLayout_flowColumns, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clearing first keeps rows from an earlier pass from being laid out again.
        lines.clear();
        currentLine = null;
        // Only the size of the width spec is used, whatever its mode, so the view always reports
        // the full offered width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        if (columns == 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);//测量视图
                if (currentLine == null) {
                    currentLine = new Line(contentWidth, itemSpacing);
                    currentLine.addView(child);
                    lines.add(currentLine);
                } else if (currentLine.fitsInLine(child)) {
                    currentLine.addView(child);
                } else { //添加新的单元
                    currentLine = new Line(contentWidth, itemSpacing);
                    currentLine.addView(child);
                    lines.add(currentLine);
                }
            }
        } else {
            Line line = null;
            for (int i = 0; i < childCount; i++) {
                // With columns set to 4, children 0 to 3 fill the first row and children 4 to 7
                // the second.
                if (i % columns == 0) {
                    line = new Line(contentWidth, itemSpacing);
                    lines.add(line);
                }
                View child = getChildAt(i);
                // The tag is the index that onClick passes to the listener; it is reset on every
                // measure, so it follows the current child order.
                child.setTag(Integer.valueOf(i));
                child.setOnClickListener(this);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);//测量视图
                // line is always assigned at index 0 because 0 % columns is 0, so every child is
                // placed in a row.
                if (line != null) {
                    line.addView(child);
                }
            }
        }

        // Height is the vertical padding plus each row's tallest child plus the gaps; three rows
        // of 40 with spacing 8 and padding totalling 10 give 10 + 120 + 16 = 146.
        int height = getPaddingTop() + getPaddingBottom();//计算高度
        for (int i = 0; i < lines.size(); i++) {
            height += lines.get(i).lineHeight;
        }
        // Math.max keeps an empty layout from subtracting a gap.
        height += Math.max(lines.size() - 1, 0) * lineSpacing;
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows stack down from the top padding, and each row places its children starting at the
        // left padding.
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            line.layoutViews(top, left);
            top += line.lineHeight;
            if (i != lines.size() - 1) {
                top += lineSpacing;
            }
        }
    }

    /**
     * Only children added in column mode get this listener, and their tag must hold the Integer
     * index set in onMeasure.
     */
    @Override
    public void onClick(View view) {
        if (selectListener == null) {
            return;
        }
        selectListener.onSelect((Integer) view.getTag());
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Positions at or past the child count are ignored; otherwise the chosen child is selected,
     * focused, given text one dip larger and shown with its underline, and every other child is
     * reset. Each child must be a RelativeLayout containing tv_content and img_content.
     */
    public void setSelected(int position) {
        if (position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) getChildAt(i);
            TextView title = item.findViewById(R.id.tv_content);
            ImageView underLine = item.findViewById(R.id.img_content);
            if (i == position) {
                item.setSelected(true);
                item.requestFocus();
                // Screens with density at most 1.5 get text one dip smaller: 13 instead of 14 when
                // selected, 12 instead of 13 otherwise.
                if (ViewUtils.getDensity() <= 1.5) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                underLine.setVisibility(VISIBLE);
            } else {
                item.clearFocus();
                item.setSelected(false);
                if (ViewUtils.getDensity() <= 1.5) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                underLine.setVisibility(INVISIBLE);
            }
        }
    }

    public void onItemSelected(int position) {
    }

    /**
     * One row, holding its children, their running total width and the tallest height; it is an
     * inner class so layoutViews can read columns and itemSpacing.
     */
    public class Line {

        private List<View> views = new ArrayList<View>();

        /**
         * Sum of child widths plus one gap between each pair; only a first child is capped at
         * maxWidth.
         */
        private int lineWidth;

        /**
         * Height of the tallest child added so far.
         */
        private int lineHeight;

        private int maxWidth;

        private float spacing;

        public Line(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public Line(int maxWidth, float spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }

        /**
         * 添加视图
         */
        public void addView(View view) {
            // Uses measured sizes, so each child must be measured before it is added.
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();

            if (views.size() == 0) {
                // An oversized first child is counted as exactly the row width, so in flow mode no
                // later child fits beside it and it sits alone.
                if (w > maxWidth) {
                    lineWidth = maxWidth;
                    lineHeight = h;
                } else {
                    lineWidth = w;
                    lineHeight = h;
                }
            } else {//合计行宽与行高
                // A gap is added before every child after the first; the compound assignment
                // truncates the float, so width 100 plus a 50-wide child with spacing 8.5 gives
                // 158.
                lineWidth += w + spacing;
                lineHeight = h > lineHeight ? h : lineHeight;
            }
            views.add(view);
        }

        /**
         * 是否继续添加视图
         */
        public boolean fitsInLine(View view) {
            // An empty row accepts any child, so each row holds at least one.
            if (views.size() == 0) {
                return true;
            }
            int w = view.getMeasuredWidth();
            // A child fits when its width is at most the remaining width less one gap.
            if (w > (maxWidth - lineWidth - spacing)) {
                return false;
            }
            return true;
        }

        /**
         * 布局视图
         */
        public void layoutViews(int top, int left) {
            // In flow mode the leftover width is split equally among the children to stretch the
            // row to full width; maxWidth 300, lineWidth 270 and 3 views give 10 extra each, and
            // integer division drops any remainder.
            int width = maxWidth - lineWidth;
            int per = width / views.size();
            float innerWidth = per;
            // In column mode every child gets an equal share regardless of its own width; width
            // 300, 4 columns and spacing 12 give (300 - 36) / 4 = 66.
            if (columns > 0) {
                innerWidth = (maxWidth - itemSpacing * (columns - 1)) / columns;
            }
            for (View v : views) {
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                if (columns > 0) {
                    // Re-measuring with EXACTLY specs forces the computed width while keeping the
                    // measured height.
                    v.measure(MeasureSpec.makeMeasureSpec((int) innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                } else {
                    v.measure(MeasureSpec.makeMeasureSpec(w + per, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
                // The width is read again because the re-measure above changed it.
                w = v.getMeasuredWidth();
                v.layout(left, top, left + w, top + h);
                left += w + spacing;
            }
        }

    }

}
