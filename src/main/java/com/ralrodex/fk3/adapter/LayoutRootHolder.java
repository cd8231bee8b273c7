/*
 * Renders a LayoutItem inside an inflated FrameLayout root, swapping the child layout only when
 * the item's layout type changes. createView must run before bind, because bind uses the root view
 * and the activity stored there.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrodex.fk3.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

public class LayoutRootHolder extends ItemRenderer<ListDataController, LayoutItem> {
    private FrameLayout rootView;

    private Activity activity;
    private int layoutType;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listDataController) {
        rootView = (FrameLayout) ViewUtils.inflate(activity, R.layout.only_layout_root_view, parent);
        this.activity = activity;
        return rootView;
    }

    @Override
    public void bind(LayoutItem item) {
        int lt = item.getLayoutType();
        // Returning early when the requested layout is already shown keeps a reused renderer from
        // inflating the same layout again.
        if(lt == layoutType) {
            return;
        }
        layoutType = lt;
        // The old children are removed first, so the root holds only the newly inflated layout.
        rootView.removeAllViews();
        View layoutRootView = ViewUtils.inflate(activity, lt, rootView);
        rootView.addView(layoutRootView);
    }

    /**
     * @return 获取当前视图的layouttype
     */
    public int getLayoutType() {
        return layoutType;
    }
}
