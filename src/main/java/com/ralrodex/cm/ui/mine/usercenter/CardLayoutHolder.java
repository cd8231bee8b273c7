/*
 * Card item variant that ignores clicks, sizes each item from the screen width and draws its mask
 * smaller and nudged up-left.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrodex.cm.ui.mcard.CardItemViewHolder;
import com.teltaza.base.utils.ViewUtils;

public class CardLayoutHolder extends CardItemViewHolder {

    @Override
    public void onClick(View from) {

    }

    @Override
    protected void resizeItem(View item) {
        // Width is the screen width minus five 15dp gaps, divided by 4.4, and height is 13/9 of
        // that. For example, 1080 px with 15dp = 45 px gives (1080 − 225) / 4.4 ≈ 194 wide and 280
        // tall.
        int itemWidth = (int) ((ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(15) * 5) / 4.4f);
        ViewUtils.setViewSize(item, itemWidth, itemWidth * 13 / 9);
    }

    @Override
    protected void initView(Activity activity, ViewGroup root) {
        // The super call must run first so maskView exists. The mask is then scaled to 70% and
        // shifted by −1.7dp margins, and the cast requires FrameLayout params.
        super.initView(activity, root);
        maskView.setScaleX(0.7f);
        maskView.setScaleY(0.7f);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskView.getLayoutParams();
        params.leftMargin = ViewUtils.dpToPx(-1.7f);
        params.topMargin = ViewUtils.dpToPx(-1.7f);
        maskView.setLayoutParams(params);
    }
}
