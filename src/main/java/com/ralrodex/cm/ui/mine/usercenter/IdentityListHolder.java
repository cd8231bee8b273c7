/*
 * Puts a nested RecyclerView inside one list item. createView() builds it with a horizontal linear
 * layout, spacing and an adapter that renders UserIdentityBean items with IdentityItemHolder.
 * bind() hands the adapter the new list and refreshes it. createView() must run before bind(),
 * since the adapter field is set there.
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
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;

/**
 * @Desc : Horizontal list of the user's identities
 */
public class IdentityListHolder extends ItemRenderer<ListDataController, IdentityListBean> {
    private MultiTypeAdapter adapter;

    @Override
    public View createView(Activity activity, ViewGroup viewGroup, ListDataController dataController) {
        RecyclerView listView = new RecyclerView(activity);
        // −1 and −2 are the MATCH_PARENT and WRAP_CONTENT values: full width, height from content.
        ViewUtils.setViewSize(listView, -1, -2);

        // Every child gets 15dp left, right and bottom, so neighbouring items end up 30dp apart.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ViewUtils.dpToPx(15);
                outRect.left = outRect.right = ViewUtils.dpToPx(15);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = createAdapter(activity);
        listView.setAdapter(adapter);
        return listView;
    }

    private MultiTypeAdapter createAdapter(Activity activity) {
        // Only UserIdentityBean is registered, so the list is meant to hold that type alone.
        return new AdapterBuilder().registerItem(UserIdentityBean.class, IdentityItemHolder.class).buildRecyclerAdapter(activity);
    }

    @Override
    public void bind(IdentityListBean listBean) {
        // The whole list is replaced and redrawn on each bind, with no per-item change tracking.
        adapter.setItems(listBean.list);
        adapter.notifyDataSetChanged();
    }
}
