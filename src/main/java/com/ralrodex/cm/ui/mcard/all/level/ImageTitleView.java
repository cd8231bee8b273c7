/*
 * An image-only tab title for the level pager's tab strip. Its four PagerTitleView callbacks have
 * empty bodies, so the picture set by its creator stays unchanged whenever a tab is entered, left,
 * selected or deselected; only the image and its scale type distinguish one tab from another.
 */
package com.ralrodex.cm.ui.mcard.all.level;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;

public class ImageTitleView extends AppCompatImageView implements PagerTitleView {

    public ImageTitleView(Context context) {
        this(context, null);
    }

    public ImageTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImageTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }
}
