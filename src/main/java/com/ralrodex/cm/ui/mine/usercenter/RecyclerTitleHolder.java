/*
 * Renders a String as the title row of a horizontal list by inflating
 * horizontal_recycler_view_title and setting the text on bind.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

public class RecyclerTitleHolder extends ItemRenderer<ListDataController, String> {
    private TextView titleText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // here.
        View view = View.inflate(activity, R.layout.horizontal_recycler_view_title, null);
        titleText = findView(view, R.id.title);
        return view;
    }

    @Override
    public void bind(String data) {
        titleText.setText(data);
    }
}
