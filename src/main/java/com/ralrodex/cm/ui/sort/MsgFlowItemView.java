/*
 * Adapts MsgFlowItemHolder to the ItemView list type. Both createView and bind go straight to one
 * holder that this item owns, so the views it created stay with it between binds.
 */
package com.ralrodex.cm.ui.sort;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.fk3.page.adapter.ItemView;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;

/**
 * A message-flow item of the hot news list, drawn by {@link MsgFlowItemHolder}.
 */
public class MsgFlowItemView extends ItemView<MsgFlowBean> {

    private final MsgFlowItemHolder holder = new MsgFlowItemHolder();

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        return holder.createView(activity, parent, controller);
    }

    @Override
    public void bind(MsgFlowBean data) {
        holder.bind(data);
    }
}
