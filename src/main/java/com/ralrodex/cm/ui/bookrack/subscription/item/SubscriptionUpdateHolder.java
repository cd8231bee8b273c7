/*
 * Shows a header row in the subscription list whose title comes from a PagePosition. The
 * position's index is used as a string resource id: a positive index is resolved through
 * ViewUtils.getString and set as HTML text, while 0 or a negative index clears the title.
 */
package com.ralrodex.cm.ui.bookrack.subscription.item;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.position.PagePosition;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.adapter.AbsItemView;
import com.teltaza.base.utils.ViewUtils;

public class SubscriptionUpdateHolder extends AbsItemView<PagePosition> {
    private BaseViewHolder helper;
    protected ClickFilter clickFilter = new ClickFilter();

    @Override
    public void onCreate() {
        setContentView(R.layout.item_subscription_update);
        helper = new BaseViewHolder(activity, itemView);
    }

    @Override
    public void onSetData(boolean isSelect, boolean isLastItem, boolean needFreshView) {
        PagePosition position = getItemData();
        if (position.getIndex() > 0) {
            helper.setHtmlText(R.id.title, ViewUtils.getString(position.getIndex()), false);
        } else {
            helper.setHtmlText(R.id.title, "", false);
        }
    }
}
