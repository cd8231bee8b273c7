/*
 * Shows a detail picture at full screen width with a placeholder while it loads. A tap on the
 * picture opens the linked book's detail page, but only when the bound bean has a book id.
 */
package com.ralrodex.cm.ui.recdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailPicBean;

public class RecDetailPicHolder extends ItemRenderer<ListDataController, RecDetailPicBean> {
    private ListDataController adapter;
    private View itemView;
    private RecDetailPicBean bean;
    private ImageView picView;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        this.activity = activity;
        this.adapter = adapter;
        itemView = ViewUtils.inflate(activity, R.layout.rec_detail_pic_layout, parent);
        initViews();
        return itemView;
    }

    private void initViews() {
        // This renderer becomes the image's click listener, which routes taps to onClick.
        picView = bindClickListener(itemView, R.id.img_pic);
        int width = ViewUtils.getScreenSize()[0];
        ViewUtils.setSize(picView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        picView.setMaxWidth(width);
        // Caps the height at five times the width, for example 5400 px for a 1080 px screen.
        picView.setMaxHeight(width * 5);
    }

    @Override
    public void bind(RecDetailPicBean data) {
        bean = data;
        ImgLoader.display(data.getImg(), picView, R.drawable.default_img_center_drawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pic:
                // The bean comes from the latest bind. With no book id, the tap does nothing.
                if (StringUtils.isEmpty(bean.getBookId())) {
                    return;
                }
                ActivityNavigator.openBookDetails(activity, String.valueOf(bean.getBookId()), bean.getProductName(), "");
                break;
            default:
        }
    }
}
