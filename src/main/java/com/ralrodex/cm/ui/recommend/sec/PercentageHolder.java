/*
 * Builds a ranked book row that shows a percentage instead of a subscribe button, for example a
 * percentage of 35 rendered as "35%".
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.view.View;

import com.ralrodex.cm.R;

public class PercentageHolder extends MoreBookViewHolder {
    @Override
    protected void onCreateExtra() {
        super.onCreateExtra();
        subscribeView.setVisibility(View.GONE);
        // Applied after the parent has finished its own setup, so this level is the one in effect
        // for this row.
        setSubscribeLevel(2);
    }

    @Override
    protected void onBindExtra() {
        super.onBindExtra();
        // Rank display is refreshed on every bind because holders are reused for different books.
        updateRank();
        boolean isZero = data.percentage == 0;
        helper.setInvisible(R.id.below_chapter_tv, !isZero);
        helper.setText(R.id.below_chapter_tv, (CharSequence) (data.percentage + "%"));
    }
}
