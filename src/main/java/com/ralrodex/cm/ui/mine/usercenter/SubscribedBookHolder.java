/*
 * Book item for another user's subscribed books. Covers are sized from the screen width with a 4:3
 * height, square corners and no border. Clicks run the base handling, then log the page user's id
 * and the book name.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.view.View;

import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ViewUtils;

public class SubscribedBookHolder extends UserBookItemHolder {

    int itemSize;

    public SubscribedBookHolder() {
        // Computed once per holder: for example, 1080 px with 15dp = 45 px gives 194, and the
        // cover height becomes 258.
        itemSize = (int) ((ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(15f) * 5) / 4.4f);
    }

    @Override
    protected void resizeCover(View cover) {
        ViewUtils.setViewSize(cover, itemSize, (int) (itemSize * 1.3333F));
    }

    @Override
    public void onClick(View from) {
        super.onClick(from);
        // The cast requires the host activity to be UserCenterActivity.
        UmengStatistics.getInstance().otherUserBookSubscrptionClick(((UserCenterActivity)activity).getPageUserId(), book.bookName);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        coverImage.setBorderRadius(0);
        borderImage.setVisibility(View.GONE);
    }
}
