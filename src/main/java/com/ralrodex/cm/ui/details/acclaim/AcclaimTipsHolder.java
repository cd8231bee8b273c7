/*
 * Renders one acclaim tip row in a list. createView picks a layout by the hosting activity,
 * inflates it and caches the icon and three text views. bind then fills those cached views from an
 * AcclaimTips bean, so createView must run before bind.
 */
package com.ralrodex.cm.ui.details.acclaim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.read.ReadActivity;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;

public class AcclaimTipsHolder extends ItemRenderer<ListDataController, AcclaimTips> {
    private View itemView;
    private ImageView icon;
    private TextView textLeft;
    private TextView textRight;
    private TextView propText;

    @Override
    public View createView(Activity context, ViewGroup root, ListDataController host) {
        // The rank layout is the default and the read layout replaces it only inside ReadActivity,
        // so both layouts must contain the four ids looked up below.
        int layoutId = R.layout.acclaim_tips_item_for_rank;
        if (context instanceof ReadActivity) {
            layoutId = R.layout.acclaim_tips_item_for_read;
        }
        itemView = ViewUtils.inflate(context, layoutId, root);
        icon = (ImageView) findView(itemView, R.id.mine_usercenter_img_icon);
        textLeft = (TextView) findView(itemView, R.id.tips_text_left);
        textRight = (TextView) findView(itemView, R.id.tips_text_right);
        propText = (TextView) findView(itemView, R.id.tips_prop_text);
        return itemView;
    }

    @Override
    public void bind(AcclaimTips tips) {
        // Alpha is reset to fully opaque on every bind, so a reused row never keeps an earlier
        // fade.
        itemView.setAlpha(1f);
        ImgLoader.display(tips.icon, icon, R.drawable.default_img_user_icon);
        String act = tips.act;
        // A null or empty act is replaced before formatting, so the format call never receives
        // null.
        if (StringUtils.isEmpty(act)) {
            act = "";
        }
        textLeft.setText(String.format("", tips.userName, act));
        propText.setText(tips.propName);
        String text = "";
        // The card name wins; mstar is used only when there is no card name and mstar is above
        // zero. In every other case the initial value is still set, overwriting whatever a reused
        // row showed before.
        if (!StringUtils.isEmpty(tips.getCardName())) {
            text = "" + tips.cardLevel + "" + tips.cardName + "";
        } else if (tips.mstar > 0) {
            text = "" + tips.mstar + "";
        }
        textRight.setText(text);
    }
}
