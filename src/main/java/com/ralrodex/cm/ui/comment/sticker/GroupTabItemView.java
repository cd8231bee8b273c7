/*
 * Renders one sticker group tab. createView inflates the tab layout and keeps its name TextView.
 * bind writes the group's name into it. setGroupSelected only toggles that view's selected state
 * and leaves its text alone.
 */
package com.ralrodex.cm.ui.comment.sticker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean;

/**
 * A sticker group's tab in the sticker panel: the group's name, highlighted while the group is
 * the one shown.
 */
public class GroupTabItemView extends ItemRenderer<ListDataController<StickerGroupBean>, StickerGroupBean> {

    private TextView nameView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController<StickerGroupBean> controller) {
        View view = View.inflate(activity, R.layout.sticker_group_tab_item, null);
        // nameView is assigned only here, so bind and setGroupSelected must run after createView.
        nameView = findView(view, R.id.sticker_group_name);
        return view;
    }

    @Override
    public void bind(StickerGroupBean data) {
        nameView.setText(data.name);
    }

    public void setGroupSelected(boolean selected) {
        nameView.setSelected(selected);
    }
}
