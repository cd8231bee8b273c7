/*
 * ItemBinder for popup_book_item rows: it accepts every BookItemBean and fills the row with the
 * book's cover and name through the shared BaseViewHolder.
 */
package com.ralrodex.cm.ui.recommend;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

/**
 * A book of the subscription-update popup: its cover and name.
 */
public class PopupBookItemBinder implements ItemBinder<BookItemBean> {

    @Override
    public boolean filter(BookItemBean item, int position) {
        // Neither the item nor the position is checked, so no item is ever filtered out.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_book_item;
    }

    @Override
    public void bindItem(BaseViewHolder holder, BookItemBean item, int position, int itemCount) {
        holder.loadImage(R.id.popup_book_cover, item.bookCover, R.drawable.default_img_center_drawable);
        holder.setText(R.id.popup_book_name, item.bookName);
    }
}
