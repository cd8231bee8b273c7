/*
 * Renders an ACardListBean as a horizontal strip of achievement cards. createView builds the
 * RecyclerView in code along with an adapter that draws each ACardItemBean with MedalHolder. bind
 * replaces the adapter's items and redraws the whole strip, so createView must run before bind.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;

public class CardListHolder extends ItemRenderer<ListDataController,ACardListBean> {
    private MultiTypeAdapter adapter;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        RecyclerView recyclerView = new RecyclerView(activity);
        // A 15dp bottom padding, with padding and child clipping turned off, lets card content
        // draw into the padding and outside each child's bounds.
        recyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(15f));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        // -1 and -2 are the layout-params values for match_parent and wrap_content.
        ViewUtils.setSize(recyclerView, -1, -2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each card gets 5dp on both sides, so neighbouring cards end up 10dp apart.
                outRect.left = outRect.right = ViewUtils.dpToPx(5f);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = createAdapter(activity);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private MultiTypeAdapter createAdapter(Activity activity) {
        return new AdapterBuilder()
                .register(ACardItemBean.class, MedalHolder.class)
                .buildRecyclerAdapter(activity);
    }

    @Override
    public void bind(ACardListBean data) {
        adapter.setItems(data.list);
        adapter.notifyDataSetChanged();
    }
}
