/*
 * Lays out children in rows that either wrap by width or hold a fixed number of columns, read from
 * the MultiLineFlowLayout styleable attributes. onMeasure rebuilds the FlowRow list on each pass.
 * onLayout places the rows from top to bottom with verticalSpacing between them. Each FlowRow
 * tracks its used width and tallest child, and re-measures its children at layout time to widen
 * them. In column mode, the layout also tags each child with its index and handles its clicks, so
 * a tap selects that child and reports the index to the SelectListener.
 */
package com.ralrodex.cm.ui.sort;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;

import java.util.ArrayList;
import java.util.List;

public class MonthCardFlowLayout extends ViewGroup implements View.OnClickListener {

    private List<FlowRow> rows = new ArrayList<>();
    private FlowRow currentRow;
    private int contentWidth;
    private float horizontalSpacing;
    private float verticalSpacing;
    private int columns;
    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public MonthCardFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The item spacing is the horizontal spacing and the line spacing the vertical spacing.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MultiLineFlowLayout);
        horizontalSpacing = t.getDimension(R.styleable.MultiLineFlowLayout_flowItemSpacing, 0);
        verticalSpacing = t.getDimension(R.styleable.MultiLineFlowLayout_flowLineSpacing, 0);
        // A value of 0 selects width-wrapping mode; a positive value sets the number of children
        // per row.
        columns = t.getInt(R.styleable.MultiLineFlowLayout_flowColumns, 0);
        t.recycle();
    }

    public MonthCardFlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rows are rebuilt on each measure pass because onLayout reads them.
        rows.clear();
        currentRow = null;
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentWidth = width - getPaddingLeft() - getPaddingRight();

        if (columns == 0) {
            // Wrapping mode starts a new row whenever canFit rejects the next child.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (currentRow == null) {
                    currentRow = new FlowRow(contentWidth, horizontalSpacing);
                    currentRow.addChild(child);
                    rows.add(currentRow);
                } else {
                    if (currentRow.canFit(child)) {
                        currentRow.addChild(child);
                    } else {
                        currentRow = new FlowRow(contentWidth, horizontalSpacing);
                        currentRow.addChild(child);
                        rows.add(currentRow);
                    }
                }
            }
        } else {
            FlowRow newRow = null;
            for (int i = 0; i < childCount; i++) {
                // Column mode starts a new row every columns children. For example, columns 3
                // gives rows {0,1,2}, {3,4,5} and {6}.
                if (i % columns == 0) {
                    newRow = new FlowRow(contentWidth, horizontalSpacing);
                    rows.add(newRow);
                }

                View child = getChildAt(i);
                // Only column mode sets tags and click listeners, so onClick is reached only in
                // that mode.
                child.setTag(i);
                child.setOnClickListener(this);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (newRow != null) {
                    newRow.addChild(child);
                }
            }
        }


        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows.size(); i++) {
            verticalPadding += rows.get(i).rowHeight;
        }
        // Height is padding plus the sum of row heights plus spacing between rows. For example,
        // two 40px rows with spacing 10 and no padding give 90. With no rows, only the padding
        // remains.
        setMeasuredDimension(width, (int) (verticalPadding + Math.max(0, rows.size() - 1) * verticalSpacing));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();

        for (int i = 0; i < rows.size(); i++) {
            FlowRow row = rows.get(i);
            row.layoutChildren(top, left);
            top += row.rowHeight;
            if (i != rows.size() - 1) {
                // No spacing is added after the last row, which matches the measured height.
                top += verticalSpacing;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (selectListener == null) {
            return;
        }

        // The tag is the index set in onMeasure in column mode.
        int index = (int) v.getTag();
        setSelected(index);
        selectListener.onSelect(index);
    }

    /**
     * Selects and focuses the child at index and clears the others. Each child is cast to
     * RelativeLayout. An index past the end is ignored, and a negative index clears every child.
     */
    public void setSelected(int index) {
        if (index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            RelativeLayout child = (RelativeLayout) getChildAt(i);
            if (i == index) {
                child.setSelected(true);
                child.requestFocus();
            } else {
                child.clearFocus();
                child.setSelected(false);
            }
        }
    }

    public interface SelectListener {
        void onSelect(int index);
    }

    public void onItemSelected(int index) {

    }

    /**
     * An inner class because layoutChildren reads the outer columns and horizontalSpacing.
     */
    public class FlowRow {
        private List<View> children = new ArrayList<>();
        private int maxWidth;
        private int usedWidth;
        private int rowHeight;
        private float spacing;

        public FlowRow(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public FlowRow(int maxWidth, float spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }

        /**
         * The first child sets usedWidth, capped at maxWidth, and sets rowHeight. Each later child
         * adds its width plus spacing and raises rowHeight to the tallest child. For example,
         * maxWidth 300, children 100 and 80, spacing 10 give usedWidth 190.
         */
        public void addChild(View view) {
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            if (children.size() == 0) {
                if (childWidth > maxWidth) {
                    usedWidth = maxWidth;
                    rowHeight = childHeight;
                } else {
                    usedWidth = childWidth;
                    rowHeight = childHeight;
                }
            } else {
                // The compound assignment truncates the float sum back to int.
                usedWidth += (childWidth + spacing);
                rowHeight = childHeight > rowHeight ? childHeight : rowHeight;
            }

            children.add(view);
        }

        /**
         * A child fits if its width is at most maxWidth minus usedWidth minus spacing, and an
         * empty row accepts any child. For example, 300 - 190 - 10 = 100, so a 100px child fits
         * and a 101px child does not.
         */
        public boolean canFit(View view) {
            if (children.size() == 0) {
                return true;
            }
            int childWidth = view.getMeasuredWidth();
            if (childWidth > maxWidth - usedWidth - spacing) {
                return false;
            }

            return true;
        }

        /**
         * In wrapping mode, each child is widened by an equal share of the unused width. For
         * example, (300 - 190) / 2 = 55 is added to each of two children.
         */
        public void layoutChildren(int top, int left) {
            // Spreads the row's unused width evenly over its children
            int avg = (maxWidth - usedWidth) / children.size();


            float colSize = avg;
            if (columns > 0) {
                // For example, 300px with spacing 10 and 3 columns gives (300 - 20) / 3 = 93.3,
                // cast to 93px per child.
                colSize = (maxWidth - horizontalSpacing * (columns - 1)) / columns;
            }

            for (View child : children) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();


                if (columns > 0) {
                    child.measure(MeasureSpec.makeMeasureSpec((int) colSize, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                } else {
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth + avg, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                }
                // Reads the width again after re-measuring, then moves left by that width plus
                // spacing.
                childWidth = child.getMeasuredWidth();
                child.layout(left, top, left + childWidth, top + childHeight);
                left += (childWidth + spacing);
            }
        }
    }

}
