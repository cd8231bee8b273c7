/*
 * Builds a ranked book row that shows how far a book moved in the ranking. onCreateExtra switches
 * the shared row layout into ranking mode once per holder. onBindExtra then fills the read count
 * and the movement figure on each bind. The three arrow drawables are created lazily on the first
 * bind and kept for all later binds of the same holder.
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

public class RankChangeHolder extends MoreBookViewHolder {

    private Drawable upDrawable;
    private Drawable downDrawable;
    private Drawable flatDrawable;
    private ImageView coverView;

    /**
     * Swaps the subscribe area for the rank-change view and shows the chapter text rather than the
     * text below it; subclasses call this first and then adjust visibility.
     */
    @Override
    protected void onCreateExtra() {
        super.onCreateExtra();
        subscribeView.setVisibility(View.INVISIBLE);
        rankChangeView.setVisibility(View.VISIBLE);
        helper.setVisible(R.id.aid_rank_text, true);
        helper.setVisible(R.id.aid_rank_bg, true);
        helper.setVisible(R.id.cb_more_subscription, false);
        helper.setVisible(R.id.below_chapter_tv, false);
        helper.setVisible(R.id.chapter_tv, true);
        coverView = (ImageView) findView(itemView, R.id.more_item_img_cover);
    }

    @Override
    protected void onBindExtra() {
        super.onBindExtra();
        int change = data.change;
        LogUtils.d("MoreViewHolder", "change : " + change);
        updateRank();
        helper.setFormattedTextRes(R.id.below_chapter_tv, data.readCount);
        // Only the size of the movement is shown, since the arrow gives the direction: change -3
        // shows "3" with the down arrow, and change 0 shows no number.
        String str = Math.abs(change) == 0 ? "" : String.valueOf(Math.abs(change));
        rankChangeView.setText(str);
        // Each drawable is loaded and sized only once per holder and then reused; the up and down
        // arrows are 5x6 dp, and the flat bar is 12x2 dp.
        if (upDrawable == null) {
            upDrawable = ViewUtils.getDrawable(R.drawable.icon_secondary_list_ranking_up_gray);
            upDrawable.setBounds(0, 0, ViewUtils.dp(5.0F), ViewUtils.dp(6.0F));
        }
        if (downDrawable == null) {
            downDrawable = ViewUtils.getDrawable(R.drawable.icon_secondary_list_ranking_decline_gray);
            downDrawable.setBounds(0, 0, ViewUtils.dp(5.0F), ViewUtils.dp(6.0F));
        }
        if (flatDrawable == null) {
            flatDrawable = ViewUtils.getDrawable(R.drawable.icon_secondary_list_ranking_flat);
            flatDrawable.setBounds(0, 0, ViewUtils.dp(12.0F), ViewUtils.dp(2.0F));
        }
        // A positive change means the book moved up and is drawn in pink; a drop or no change is
        // drawn in gray with the matching icon.
        if (change > 0) {
            rankChangeView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_pink));
            rankChangeView.setCompoundDrawables(upDrawable, null, null, null);
        } else if (change < 0) {
            rankChangeView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            rankChangeView.setCompoundDrawables(downDrawable, null, null, null);
        } else {
            rankChangeView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            rankChangeView.setCompoundDrawables(flatDrawable, null, null, null);
        }
    }
}
