/*
 * Renders a subject entry as an image with an optional mark. A tap anywhere on the row or on the
 * cover logs a click and opens the bean's url in a web page. createView registers both the whole
 * item view and the cover with this renderer, and onClick handles every click the same way without
 * checking the id.
 */
package com.ralrodex.cm.ui.today;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.SubjectHotspotBean;

public class SubjectHotspotHolder extends ItemRenderer<ListDataController, SubjectHotspotBean> {

    private Activity activity;
    private ListDataController dataController;
    private View itemView;

    private SubjectHotspotBean hotspot;

    private ImageView coverView;
    private TextView markView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController dataController) {
        this.activity = activity;
        this.dataController = dataController;
        itemView = View.inflate(activity, R.layout.hotspot_subject_layout, null);
        // Making the whole row clickable means onClick needs no id switch; the cover registered
        // below leads to the same handler.
        itemView.setOnClickListener(this);
        initViews();
        return itemView;
    }

    private void initViews() {
        coverView = (ImageView) bindClickListener(itemView, R.id.img_cover);
        markView = (TextView) findView(itemView, R.id.tv_item_tip);
    }

    @Override
    public void bind(SubjectHotspotBean hotspot) {
        if (hotspot == null) {
            return;
        }

        this.hotspot = hotspot;

        ImgLoader.display(hotspot.img, coverView, R.drawable.default_img_center_drawable);

        // The mark is shown only when non-empty and otherwise collapses to GONE.
        if (!StringUtils.isEmpty(hotspot.mark)) {
            markView.setVisibility(View.VISIBLE);
            markView.setText(hotspot.mark);
        } else {
            markView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the bean stored by bind; it logs the name and the bare content-type label, as the
        // other holders do for plain taps.
        UmengStatistics.getInstance().todayClick(hotspot.name, PayTextFormatter.contentTypeName(hotspot.linkType));
        ActivityNavigator.openLinkWeb(activity, hotspot.url, "");
    }
}
