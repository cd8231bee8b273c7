/*
 * Renders a heading row in the chapter page list. createView inflates read_section_label_item and
 * keeps its text view, and bind sets that view from the SectionLabel's titleRes. The controller
 * passed to createView is not used.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.SectionLabel;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

/**
 * The row that heads a part of the chapter page, such as the chapter's comments.
 */
public class ReadExtraItemView extends ItemRenderer<ListDataController, SectionLabel> {
    private TextView labelText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.read_section_label_item, parent);
        labelText = (TextView) findView(view, R.id.section_label_text);
        return view;
    }

    @Override
    public void bind(SectionLabel item) {
        labelText.setText(item.titleRes);
    }
}
