/*
 * Builds a recommended-book row with its tag area shown. A click goes to the reader when the
 * latest chapter is already bought, and to the book's chapter tab otherwise. Both the click event
 * and the view name use the section title.
 */
package com.ralrodex.cm.ui.recommend.sec;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.CustomEventManager;

/**
 * 推荐页二级页tag
 */
public class TagsBookHolder extends MoreBookViewHolder {
    @Override
    protected void onCreateExtra() {
        super.onCreateExtra();
        helper.setVisible(R.id.tags_layout, true);
    }

    @Override
    protected void onItemClick() {
        CustomEventManager.getInstance().putParam("viewName", sectionTitle);
        if (data.lastChapter.isHasBuy()) {
            ActivityNavigator.openRead(adapter.getActivity(), data.bookId, data.getSeqNum(), sectionTitle);
        } else {
            ActivityNavigator.openBookDetailsChapterTab(adapter.getActivity(),
                    data.bookId, data.bookName, sectionTitle);
        }
    }

    @Override
    protected String getViewName() {
        return sectionTitle;
    }
}
