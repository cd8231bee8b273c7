/*
 * Renders a single BookBean as a cover image and a name, inflated from free_limit_next_item_layout
 * and filled through a BaseViewHolder.
 */
package com.ralrodex.cm.ui.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

public class FreeLimitItemHolder extends ItemRenderer<ListDataController, BookBean> {
    private View view;
    private BaseViewHolder holder;
    private ListDataController controller;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController data) {
        controller = data;
        view = View.inflate(activity, R.layout.free_limit_next_item_layout, null);
        holder = new BaseViewHolder(activity, view);
        return view;
    }

    /**
     * createView must run first because it creates holder; default_img_cover_1 is passed to
     * loadImage as the fallback drawable.
     */
    @Override
    public void bind(BookBean data) {
        holder.loadImage(R.id.free_limit_next_item_cover, data.getBookCoverVertical(), R.drawable.default_img_cover_1);
        holder.setText(R.id.free_limit_next_item_name, data.bookName);
    }
}
