/*
 * Medal grid item showing a card's name and a drawable picked by card type and level. Tapping it
 * opens the user-card dialog for the last bound card. createView() sizes the image for three per
 * row, and bind() stores the card and sets its image and padding.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

public class MedalHolder extends ItemRenderer<ListDataController, ACardItemBean> {
    private Activity activity;
    private View itemView;
    private ImageView medalImage;
    private TextView nameText;
    private ACardItemBean card;

    @Override
    public View createView(Activity activity, ViewGroup viewGroup, ListDataController dataController) {
        this.activity = activity;
        itemView = View.inflate(activity, R.layout.medal_item, null);
        itemView.setOnClickListener(this);
        medalImage = (ImageView) findView(itemView, R.id.medal_iv);
        // Three images per row after six 5dp gaps; for example, 1080 px with 5dp = 15 px gives
        // (1080 − 90) / 3 = 330.
        int imageSize = (ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(5) * 6) / 3;
        ViewUtils.setViewSize(medalImage, imageSize, imageSize);
        nameText = (TextView) findView(itemView, R.id.medal_name);

        return itemView;
    }

    @Override
    public void bind(ACardItemBean bean) {
        // Kept for onClick, so a tap before the first bind passes null.
        card = bean;
        nameText.setText(bean.name);
        medalImage.setImageResource(CardResourceUtils.getLevelDrawable(bean.getType(), bean.cardLevel));
        // Level 0 pads the image 18dp on every side, shrinking the drawn medal. Other levels reset
        // the padding so a reused view drops the earlier padding.
        if (bean.cardLevel == 0) {
            int dp = ViewUtils.dpToPx(18f);
            medalImage.setPadding(dp, dp, dp, dp);
        } else {
            medalImage.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A null owner counts as the current user. Otherwise the logged-in id is compared with the
     * owner's id.
     */
    private boolean isOtherUser(UserInfoBean owner) {
        if (owner == null) {
            return false;
        }
        return !LoginUtils.getUserId().equals(owner.getUserId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        RewardDialogs.showUserCardAt(activity, card, false);
    }

}
