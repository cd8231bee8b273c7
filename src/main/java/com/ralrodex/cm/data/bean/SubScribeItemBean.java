/*
 * List header row for subscription updates, reported to the multi-item adapter as view type 21,
 * whose title text is chosen once in the constructor from a day bucket.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.base.utils.ViewUtils;

public class SubScribeItemBean extends BaseBean implements MultiItem {

    public static final int TODAY = 0;
    public static final int YESTERDAY = 1;
    public static final int EARILER = 2;
    public String issueTimeTitle;

    /**
     * Any value other than TODAY or YESTERDAY, such as 5 or -1, gets the earlier title.
     */
    public SubScribeItemBean(int issueTime) {
        if (issueTime == TODAY) {
            issueTimeTitle = ViewUtils.getString(R.string.subscribe_today);
        } else if (YESTERDAY == issueTime) {
            issueTimeTitle = ViewUtils.getString(R.string.subscribe_yesterday);
        } else {
            issueTimeTitle = ViewUtils.getString(R.string.subscribe_earlier);
        }
    }

    /**
     * Returns an empty string instead of null if the title was cleared after construction.
     */
    public String getIssueTimeTitle() {
        return issueTimeTitle == null ? "" : issueTimeTitle;
    }

    @Override
    public int getMultiItemType() {
        return 21;
    }

}
