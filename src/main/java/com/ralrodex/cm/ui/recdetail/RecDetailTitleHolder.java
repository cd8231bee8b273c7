/*
 * Renders the detail page's title header, whose TextView height is one third of the screen width;
 * for example, 360 px on a 1080 px screen. On KitKat and later it also makes the status bar
 * translucent and adds the status bar height, so the title clears the bar drawn over it.
 */
package com.ralrodex.cm.ui.recdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDeTitleBean;

public class RecDetailTitleHolder extends ItemRenderer<ListDataController, RecDeTitleBean> {
    private TextView titleView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        View view = ViewUtils.inflate(activity, R.layout.rec_detail_title_layout, parent);
        titleView = findView(view, R.id.tv_title);
        int width = ScreenUtils.getScreenWidth((Context) activity);
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersiveHelper.applyTranslucentStatus(activity);
            height = ScreenUtils.getStatusBarHeight((Context) activity) + width / 3;
        } else {
            height = width / 3;
        }
        ViewUtils.setHeight(titleView, height);
        return view;
    }

    @Override
    public void bind(RecDeTitleBean data) {
        // Only the text changes on bind; the height is fixed once in createView.
        titleView.setText(data.title);
    }
}
