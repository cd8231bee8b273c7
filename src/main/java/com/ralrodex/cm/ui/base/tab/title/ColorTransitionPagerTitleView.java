/*
 * A centred, single-line TextView title driven by the strip's callbacks: onEnter and onLeave blend
 * the text colour between the normal and the selected colour by the given fraction, while
 * onSelected and onDeselected snap to the end colour and, when configured, change the text size
 * and bold typeface. The normal colour and size setters also apply that look at once, so the title
 * starts out deselected.
 */
package com.ralrodex.cm.ui.base.tab.title;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.teltaza.base.utils.ViewUtils;

/**
 * A text title whose colour blends from the normal to the selected colour as the pager moves onto
 * its page. Optionally the selected title is bold and has its own text size.
 */
public class ColorTransitionPagerTitleView extends TextView implements PagerTitleView {

    /**
     * One stateless blender shared by every title.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int normalColor;
    private int selectedColor;
    private float selectedSize;
    private float normalSize;
    private boolean needSelectedBold;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of padding left and right, none above or below.
        int padding = ViewUtils.dp2px(10.0F);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; it takes effect on onSelected or onEnter. Until set it is 0, which as ARGB
        // is fully transparent.
        this.selectedColor = selectedColor;
    }

    /**
     * Text sizes in sp of the selected and of the other titles.
     */
    public void setChangeSizes(float selectedSize, float normalSize) {
        this.selectedSize = selectedSize;
        this.normalSize = normalSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
    }

    public void setIsNeedSelectedBold(boolean needSelectedBold) {
        this.needSelectedBold = needSelectedBold;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        // A size of 0 or less leaves the text size unchanged, so sizes switch only after
        // setChangeSizes with positive values.
        if (selectedSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
        }
        // The typeface is switched only when the flag is set, in both directions.
        if (needSelectedBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (normalSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        }
        if (needSelectedBold) {
            setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0 gives the selected colour, 1 the normal one, 0.5 the halfway blend.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The reverse blend: enterPercent 0 gives the normal colour, 1 the selected one.
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }
}
