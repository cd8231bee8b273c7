package com.ralrodex.cm.ui.recommend.sec;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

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
        // The view name is stored before navigating so the opened page can read it.
        CustomEventManager.getInstance().putParam("viewName", sectionTitle);
        if (((BookBean) data).lastChapter.isHasBuy()) {
            ActivityNavigator.openRead(adapter.getActivity(), ((BookBean) data).bookId, data.getSeqNum(), sectionTitle);
        } else {
            ActivityNavigator.openBookDetailsChapterTab(adapter.getActivity(),
                    ((BookBean) data).bookId, ((BookBean) data).bookName, sectionTitle);
        }
    }

    @Override
    protected String getViewName() {
        return sectionTitle;
    }
}
