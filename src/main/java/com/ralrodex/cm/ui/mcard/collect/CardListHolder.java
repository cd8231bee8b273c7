/*
 * Renders one row of cards as a horizontal RecyclerView nested inside the page list. createView
 * builds the inner list once for each row view, and bind swaps in that row's cards. Clicks on each
 * card are handled by CardItemHolder.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

public class CardListHolder extends ItemRenderer<ListDataController, CardListBean> {


    /**
     * Built in createView and reused by every bind, so bind must never run before createView.
     */
    private MultiTypeAdapter cardAdapter;

    @Override
    public View createView(
            Activity activity,
            ViewGroup parent,
            ListDataController adapter) {

        RecyclerView recyclerView = (RecyclerView) ViewUtils.inflate(activity, R.layout.recyclerview, parent);
        // The 25dp side padding and the 5dp left and right item offsets match the width arithmetic
        // in CardItemHolder.resizeItem.
        int padding = ViewUtils.dp2px(25);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setBackgroundColor(ViewUtils.getColor(R.color.default_page_bg));

        // Gives every card 15dp of space below and 5dp on each side.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ViewUtils.dp2px(15);
                outRect.left = outRect.right = ViewUtils.dp2px(5);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        cardAdapter = createAdapter(activity);
        recyclerView.setAdapter(cardAdapter);
        return recyclerView;
    }

    private MultiTypeAdapter createAdapter(Activity activity) {
        return new AdapterBuilder()
                .addHolder(CardDetailBean.class, CardItemHolder.class)
                .buildRecyclerAdapter(activity);
    }

    /**
     * Replaces the whole inner data set, so a recycled row view shows only the new row's cards.
     */
    @Override
    public void bind(CardListBean bindData) {
        cardAdapter.setData(bindData.list);
        cardAdapter.notifyDataSetChanged();
    }
}
