/*
 * Binds a bookrack item through the inherited recommended-book binding, then hides the bottom
 * line, shows the chapter text and pads the item, adding top padding only at position 0.
 */
package com.ralrodex.cm.ui.bookrack;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.recommend.sec.RecBookHolder;
import com.teltaza.base.utils.ViewUtils;

public class BookrackItemStyleHolder extends RecBookHolder {

    @Override
    protected void onBindExtra() {
        helper.setVisible(R.id.more_item_bottom_line, false);
        helper.setVisible(R.id.chapter_tv, true);
        helper.getItemView().setPadding(ViewUtils.getDimen(R.dimen.ten_dp), position == 0 ? ViewUtils.getDimen(R.dimen.ten_dp) : 0, 0, ViewUtils.getDimen(R.dimen.ten_dp));
    }
}
