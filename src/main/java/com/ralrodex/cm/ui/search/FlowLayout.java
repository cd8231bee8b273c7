/*
 * Lays out children left to right and wraps to a new row when the next child would pass the width,
 * leaving lineSpacing between rows. onMeasure and onLayout apply the same wrap rule, and onLayout
 * also records contentWidth and the number of children in each row. refreshLayout reorders the
 * children so each row is packed as full as possible. It then inserts SpacerView children so that
 * each wrapped row of two or more views stretches to the full width. setMaxLines trims the
 * children to the first rows. These calls read measured widths and contentWidth from an earlier
 * layout pass, so they give meaningful results only after the view has been laid out.
 */
package com.ralrodex.cm.ui.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {


    /**
     * A marker type. balanceLastLine and justifyRowsWithSpacers use it to tell inserted gaps apart
     * from real children, and skip or drop it.
     */
    class SpacerView extends View {
        public SpacerView(Context context){
            super(context);
         }
    }

    /**
     * The row gap in pixels, read from styleable index 0; maxLines is read from index 1.
     */
    private int lineSpacing = 0;
    private int maxLines = 0;
    private Context context;
    /**
     * The width inside the horizontal padding, set by onLayout. It stays zero until the first
     * layout.
     */
    private int contentWidth;

    /**
     * Collects views in packed order during balanceLastLine, and is cleared as soon as they have
     * been re-added.
     */
    List<View> hiddenViews = new ArrayList<>();
    /**
     * The number of laid-out children in each row, in row order; setMaxLines sums these counts.
     */
    List<Integer> lineCounts = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.FlowLayout);/** TypedArray 是一个数组容器 */
        lineSpacing = typedArray.getDimensionPixelSize(0, 0);
        maxLines = typedArray.getInteger(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec); // 宽度的大小
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec); //高度的模式
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec); // 高度的大小

        // lineWidth starts at both paddings, so comparing it against the full sizeWidth is the
        // same as comparing the content against the inner width.
        int lineWidth = paddingLeft + paddingRight;/** lineWidth 当前行的宽度*/
        int height = paddingTop;/**总高度 */
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                //当View无意义的时候(GONE)
                continue;
            }
            int childWidth;//子空间的宽度和高度
            int childHeight;
            int marginWidth = 0;
            int marginHeight = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                // The height already used by earlier rows is passed as heightUsed.
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                marginWidth = mlp.leftMargin + mlp.rightMargin;
                marginHeight = mlp.topMargin + mlp.bottomMargin;
            } else {
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            childWidth = childWidth + marginWidth;
            childHeight = childHeight + marginHeight;
            if ((lineWidth + childWidth) > sizeWidth) {
                //如果此行+本次子空间的宽度，大于给定大小
                height += (lineHeight + lineSpacing);
                lineWidth = (paddingLeft + paddingRight);/** lineWidth 当前行的宽度*/
                lineHeight = 0;
            }

            lineHeight = (childHeight > lineHeight) ? childHeight : lineHeight;
            //将子空间的宽度累加，作为此LineView的宽度
            lineWidth += childWidth;
        }
        //如果Mode为精准测量，将sizeHeight作为总高度
        height = (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : (height + lineHeight + paddingBottom + ViewUtils.dp2px(1.0F));

        // Width is always the spec size, whatever the mode. A computed height includes an extra
        // 1dp, which onLayout spends as an offset above the first row.
        setMeasuredDimension(sizeWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This 1dp offset matches the extra 1dp that onMeasure adds to the height.
        int top = getPaddingTop() + ViewUtils.dp2px(1.0F);
        int left = getPaddingLeft();
        int right = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Stored for balanceLastLine, selectFittingViews and justifyRowsWithSpacers, which run
        // outside a layout pass.
        contentWidth = right - paddingLeft - paddingRight;
        int lineWidth = paddingLeft + paddingRight;
        int lineCount = 0;
        int lineHeight = 0;
        // Rebuilt on every layout. A row is recorded when a later child wraps, and the final row
        // after the loop. Spacers count as children.
        lineCounts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                //当View无意义的时候(GONE)
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            int cl = 0, ct = 0, cr = 0, cb = 0, mw = 0, mh = 0;
            ViewGroup.LayoutParams cParams = child.getLayoutParams();
            if (cParams instanceof MarginLayoutParams) {
                MarginLayoutParams mParams = (MarginLayoutParams) cParams;
                mw = mParams.leftMargin + mParams.rightMargin;
                mh = mParams.topMargin + mParams.bottomMargin;
                cl = left + mParams.leftMargin;
                ct = top + mParams.topMargin;
                cr = left + mParams.leftMargin + w;
                cb = top + mParams.topMargin + h;
            } else {
                cl = left;
                ct = top;
                cr = left + w;
                cb = top + h;
            }

            w += mw;
            h += mh;

            // Example: with a width of 300, padding of 10 on each side and children 100 wide,
            // lineWidth goes 20, 120, 220. The third child gives 320 > 300 and wraps, so
            // lineCounts becomes [2] here and [2, 1] after the loop.
            if ((lineWidth + w) > right) {
                lineCounts.add(lineCount);

                top += (lineHeight + lineSpacing);

                // The bounds are recomputed at the start of the new row, because the ones computed
                // above used the previous row's left and top.
                if (cParams instanceof MarginLayoutParams) {
                    MarginLayoutParams mParams = (MarginLayoutParams) cParams;
                    cl = paddingLeft + mParams.leftMargin;
                    ct = top + mParams.topMargin;
                    cr = paddingLeft + mParams.leftMargin + child.getMeasuredWidth();
                    cb = top + mParams.topMargin + child.getMeasuredHeight();
                } else {
                    cl = paddingLeft;
                    ct = top;
                    cr = paddingLeft + child.getMeasuredWidth();
                    cb = top + child.getMeasuredHeight();
                }
                left = paddingLeft;
                lineWidth = paddingLeft + paddingRight;
                lineHeight = 0;
                lineCount = 0;
            }
            child.layout(cl, ct, cr, cb);
            lineCount++;
            lineHeight = (h > lineHeight) ? h : lineHeight;
            lineWidth += w;
            left += w;
        }
        // The last row is recorded only if it holds a child, so with no visible children
        // lineCounts stays empty.
        if (lineCount > 0) {
            lineCounts.add(lineCount);
        }
    }


    /**
     * Collects the real children with their widths including margins, and hands them to
     * selectFittingViews to form packed groups. It then replaces all children with those groups in
     * order, which drops any spacers.
     */
    public void balanceLastLine() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int realCount = 0;
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof SpacerView)) {
                realCount++;
            }
        }

        View[] views = new View[realCount];
        int[] valuesWeight = new int[realCount];
        int index = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof SpacerView) {
                continue;
            }
            views[index] = child;
            ViewGroup.LayoutParams cParams = child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            if (cParams instanceof MarginLayoutParams) {
                MarginLayoutParams mParams = (MarginLayoutParams) cParams;
                valuesWeight[index] = cw + mParams.leftMargin + mParams.rightMargin;
            } else {
                valuesWeight[index] = cw;
            }
            index++;
        }
        int[] values = new int[realCount];
        for (int i = 0; i < realCount; i++) {
            // Widths are capped at contentWidth so that an over-wide child still fits a row on its
            // own and can be picked.
            values[i] = valuesWeight[i] > contentWidth ? contentWidth : valuesWeight[i];
        }

        selectFittingViews(views, values);

        removeAllViews();
        for (View view : hiddenViews) {
            addView(view);
        }
        hiddenViews.clear();

    }

    /**
     * Packs one row and recurses on the remaining views. A 0/1 knapsack, where each width is both
     * weight and value, finds the subset with the largest total that does not exceed contentWidth;
     * that subset is appended to hiddenViews in its original order. Example: with contentWidth 300
     * and widths 200, 150, 120, 100, the first pass picks 200 and 100 (sum 300) and the second
     * picks 150 and 120, giving the order 200, 100, 150, 120. Each pass keeps at least one view
     * because widths are capped, so the recursion ends.
     */
    private void selectFittingViews(View[] views, int[] weights) {
        int size = views.length;
        // val[i][w] is the best total width from the first i views within capacity w; the table
        // holds (views + 1) × (contentWidth + 1) ints.
        int[][] val = new int[size+1][contentWidth+1];
        int i,w;
        for (i = 0; i <= size; i++)
            for (w = 0; w < contentWidth; w++)
                val[i][w] = 0;

        boolean[] keep = new boolean[size];
        for (i = 0; i < size; i++)
            keep[i] = false;

        for (i = 1; i <= size; i++)
        {
            for (w = 0; w <=  contentWidth; w++)
            {
                // The w < weight test comes first, so || short-circuits before w minus the weight
                // could index below zero.
                if (w < weights[i-1] || val[i-1][w] > (val[i-1][w-weights[i-1]]+weights[i-1]))
                    val[i][w] = val[i-1][w];
                else
                    val[i][w] = val[i-1][w-weights[i-1]]+weights[i-1];
            }
        }

        // Backtracks from full capacity. View j is in the optimum when val[i][w] equals the value
        // that includes it, and its width is then taken off the remaining capacity.
        w = contentWidth;
        for (i = size; i > 0; i--)
        {
            int j = i-1;
            if (w<weights[j])
                continue;
            if (val[i][w] == val[i-1][w-weights[j]]+weights[j])
            {
                keep[j] = true;
                w = w - weights[j];
            }
        }

        for (i = 0; i < keep.length; i++) {
            if (keep[i]) {
                hiddenViews.add(views[i]);
                size--;
            }
        }
        // Every view has been placed.
        if (size == 0) {
            return;
        }
        View[] newViews = new View[size];
        int[] newWeights = new int[size];

        int index = 0;
        for (i = 0; i < keep.length; i++)
        {
            if (keep[i]) {
                continue;
            }
            newViews[index] = views[i];
            newWeights[index] = weights[i];
            index++;
        }

        selectFittingViews(newViews, newWeights);
    }

    /**
     * Rebuilds the children from the real children in their current order by filling rows of
     * contentWidth greedily. Each row that wraps gets equal SpacerView gaps between its views so
     * that it spans the width; the final row gets no spacers.
     */
    public void justifyRowsWithSpacers() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int realCount = 0;
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof SpacerView)) {
                realCount++;
            }
        }
        View[] views = new View[realCount];
        int[] weights= new int[realCount];
        int index = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof SpacerView) {
                continue;
            }
            views[index] = child;
            ViewGroup.LayoutParams cParams = child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            if (cParams instanceof MarginLayoutParams) {
                MarginLayoutParams mParams = (MarginLayoutParams) cParams;
                weights[index] = cw + mParams.leftMargin + mParams.rightMargin;
            } else {
                weights[index] = cw;
            }
            index++;
        }

        int i = 0;
        removeAllViews();
        int linePadding = 0;
        int lastLineViewIndex = 0;
        while (i < realCount) {
            if ((linePadding + weights[i]) > contentWidth) {
                // space is what is left in the row. spaceContent is the number of gaps, one fewer
                // than the views from lastLineViewIndex to i - 1.
                int space = contentWidth - linePadding;
                int spaceContent = i - 1 - lastLineViewIndex;
                // This is negative only when view i is the first in its row, meaning it alone is
                // wider than contentWidth; it is added as its own row.
                if (spaceContent < 0) {
                    addView(views[i]);
                } else {
                    if (spaceContent > 0) {
                        // Integer division leaves the remainder empty: 31 px over 2 gaps gives 15
                        // each. All spacers share one params object with a height of 0.
                        int every = space / spaceContent;
                        MarginLayoutParams spacerParam = new MarginLayoutParams(every, 0);
                        for (int j = lastLineViewIndex; j < i -1; j++) {
                            addView(views[j]);
                            addView(new SpacerView(context), spacerParam);
                        }
                    }
                    addView(views[i-1]);
                    // i-- combined with the i++ below makes the overflowing view start the next
                    // row, and lastLineViewIndex = i + 1 points at it. Example: with contentWidth
                    // 300 and widths 100, 80, 90, 70, index 3 brings the sum to 340, leaving 30 of
                    // space over two gaps of 15. The row becomes 100, spacer, 80, spacer, 90, and
                    // 70 starts the next row.
                    i--;
                }
                lastLineViewIndex = i + 1;
                linePadding = 0;
            } else {
                linePadding += weights[i];
            }
            i++;
        }
        // The views of the last row are added without spacers.
        for(int j = lastLineViewIndex; j < realCount; j++) {
            addView(views[j]);
        }
    }

    /**
     * The order matters: balanceLastLine removes the old spacers and repacks before
     * justifyRowsWithSpacers adds new ones.
     */
    public void refreshLayout() {
        balanceLastLine();
        justifyRowsWithSpacers();
    }

    /**
     * Keeps only the children in the first `lines` rows recorded by the last layout and removes
     * the rest. Before the first layout no rows are recorded and nothing is removed.
     */
    public void setMaxLines(int lines) {
        if (lineCounts.isEmpty()) {
            return;
        }
        if (lines > lineCounts.size()) {
            lines = lineCounts.size();
        }

        // With zero or negative lines, the sum is 0 and every child is removed.
        int childCount = 0;
        for (int i = 0; i < lines; i++) {
            childCount += lineCounts.get(i);
        }

        List<View> newChilds = new ArrayList<>();
        // Children are kept by index, so the first rows' children are the first childCount
        // children.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            newChilds.add(child);
        }
        removeAllViews();
        for(View child: newChilds) {
            addView(child);
        }
    }

    /**
     * These three overrides give MarginLayoutParams to children inflated from XML or added without
     * params, so measure and layout read their margins.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }
}
