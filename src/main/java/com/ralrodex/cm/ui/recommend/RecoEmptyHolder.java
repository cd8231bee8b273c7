/*
 * Renders an empty module as a full-width row with no height, so the item stays in the list but
 * takes no space.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBean;

/**
 * 没有数据的模块：不占高度的空行（模块数据为空时替换原来的条目）
 */
public class RecoEmptyHolder extends ItemRenderer<ListDataController, RecoEmptyBean> {

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    /**
     * The row has no content, so there is nothing to bind.
     */
    @Override
    public void bind(RecoEmptyBean data) {
    }
}
