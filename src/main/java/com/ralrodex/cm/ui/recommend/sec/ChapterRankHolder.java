/*
 * Shows a rank-change row whose text below the chapter takes the place of the chapter text.
 */
package com.ralrodex.cm.ui.recommend.sec;

import com.ralrodex.cm.R;

public class ChapterRankHolder extends RankChangeHolder {
    @Override
    protected void onCreateExtra() {
        super.onCreateExtra();

        helper.setVisible(R.id.chapter_tv, false);
        helper.setVisible(R.id.below_chapter_tv, true);
    }
}
