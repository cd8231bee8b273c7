/*
 * Builds a recommended-book row without the divider or chapter text, and reports subscription
 * clicks to the statistics service under the module name the adapter carries.
 */
package com.ralrodex.cm.ui.recommend.sec;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

public class RecBookHolder extends MoreBookViewHolder {

    @Override
    protected void onBindExtra() {
        super.onBindExtra();
        //隐藏分割线
        helper.setInvisible(R.id.more_item_bottom_line,true);
        helper.setVisible(R.id.chapter_tv,false);
        // Only the first row gets top padding of ten dp, which separates the list from what is
        // above it; every other row has none.
        helper.getItemView().setPadding(0,position==0?ViewUtils.dimenPx(R.dimen.ten_dp):0,0,0);
    }

    @Override
    protected void onSubscribeChanged() {
        super.onSubscribeChanged();
        String module = getStringExtra("recommend_st_view_name");
        // With no module name in the adapter extras there is nothing to tag the event with, so no
        // event is sent.
        if (StringUtils.isEmpty(module)) {
            return;
        }
        UmengStatistics.getInstance().recommendBookClick(getData().bookName, module);
    }
}
