/*
 * Grid cell for one user identity: icon, name, a selected mark when state is true and a new badge
 * when mIsNew is true. A click passes the bound identity to the hosting EditUserIdentityActivity
 * and reports its name to statistics. createView casts the activity to that class, so the renderer
 * only works inside it.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;

public class IdentityItemHolder extends ItemRenderer<ListDataController, UserIdentityBean> {
    private EditUserIdentityActivity activity;

    private UserIdentityBean identity;
    private ImageView iconImage;
    private ImageView selectedImage;
    private TextView nameText;
    private ImageView newBadge;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        this.activity = (EditUserIdentityActivity) activity;
        View view = ViewUtils.inflate(activity, R.layout.identity_item, parent);
        view.setOnClickListener(this);
        iconImage = findView(view, R.id.identity_img);
        newBadge = findView(view, R.id.identity_new_iv);
        // Fits three square cells per row: screen width minus six 15dp gaps, divided by 3.
        // Example: 1080px at 3x density gives (1080 − 270) / 3 = 270px per cell.
        int width = (ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(15f) * 6) / 3;
        ViewUtils.setSize(iconImage, width, width);
        ViewUtils.setHeight(view, width);
        selectedImage = findView(view, R.id.selected_img);
        nameText = findView(view, R.id.identity_name_tv);
        return view;
    }

    @Override
    public void bind(UserIdentityBean data) {
        identity = data;
        ImgLoader.display(data.imgUrl, iconImage, R.drawable.default_img_cover_1);
        nameText.setText(data.name);
        selectedImage.setVisibility(data.state ? View.VISIBLE : View.GONE);
        newBadge.setVisibility(data.mIsNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // identity is the item from the most recent bind.
        activity.selectIdentity(identity);
        UmengStatistics.getInstance().personHonorSelect(identity.name);
    }
}
