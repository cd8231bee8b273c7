/*
 * A holder that inflates the layout id passed to its constructor and binds nothing, so every item
 * it shows displays the same static content.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;
import android.view.View;

import com.teltaza.base.utils.ViewUtils;

public class LayoutItemHolder extends BaseItemHolder<LayoutItem> {

    private int layoutId;

    public LayoutItemHolder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected View createView(Activity activity) {
        return ViewUtils.inflate(activity, layoutId);
    }

    @Override
    protected void onBind() {
    }
}
