/*
 * Shows a date header row in the hotspot list: createView inflates the date layout against the
 * parent and caches its text view, and bind writes the bean's date text into it. No clicks are
 * handled.
 */
package com.ralrodex.cm.ui.today;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.DateHotspotBean;

public class DateHotspotHolder extends ItemRenderer<ListDataController, DateHotspotBean> {

    private View itemView;
    private TextView dateView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController dataController) {
        itemView = ViewUtils.inflate(activity, R.layout.hotspot_date_layout, parent);
        dateView = itemView.findViewById(R.id.update_tv);
        return itemView;
    }

    @Override
    public void bind(DateHotspotBean hotspot) {
        // There is no null check here, so bind expects a non-null bean.
        dateView.setText(hotspot.mDateResume);
    }
}
