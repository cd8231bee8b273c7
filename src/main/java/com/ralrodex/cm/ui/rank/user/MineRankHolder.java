/*
 * Drives the "mine" row on the rich-user rank page. bind switches the row between a logged-out
 * prompt and the user's own rank, spending and embrace state. onClick opens the user centre for a
 * bound user or the login page otherwise. The row starts hidden and setVisible toggles it.
 */
package com.ralrodex.cm.ui.rank.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.MineRankBean;

/**
 * 书城->榜上土豪->我的
 */
public class MineRankHolder extends ClickBinder {

    private View rootView;
    private View userInfoLayout;
    private TextView rankIndexText;
    private TextView consumeText;
    private TextView stateText;
    private ImageView faceImage;
    private View notLoginInfo;
    private View notLoginFaceImage;
    private UserFaceViewHolder infoHolder;

    private MineRankBean mineRank;
    private Activity activity;

    /**
     * The activity must be set before bindView, because later clicks navigate from it.
     */
    public MineRankHolder(View rootView, Activity activity) {
        this.activity = activity;
        bindView(rootView);
    }

    public void bindView(View v) {
        rootView = v;
        // The row stays hidden until the owner calls setVisible(true).
        rootView.setVisibility(View.GONE);
        rootView.setOnClickListener(this);
        userInfoLayout = findView(v, R.id.comment_item_user_info_layout);
        rankIndexText = (TextView) findView(v, R.id.mine_rank_index);
        consumeText = (TextView) findView(v, R.id.consume_m_text);
        stateText = (TextView) findView(v, R.id.embrace_legs_state);
        faceImage = (ImageView) findView(v, R.id.legs_face_img);
        notLoginInfo = findView(v, R.id.not_login_info);
        notLoginFaceImage = findView(v, R.id.not_login_face_img);
        infoHolder = new UserFaceViewHolder(v);
        // The same view id is tested again in onClick to choose between the user centre and login.
        bindClickListener(v, 2131298176);
    }

    public void setVisible(boolean visible) {
        ViewUtils.setVisible(rootView, visible);
    }

    public void bind(MineRankBean mine) {
        // A null bean means logged out: the whole row becomes clickable so a tap leads to onClick
        // and from there to login.
        if (mine == null) {
            // 未登录
            rootView.setClickable(true);
            userInfoLayout.setVisibility(View.GONE);
            notLoginInfo.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.GONE);
            faceImage.setVisibility(View.GONE);
            notLoginFaceImage.setVisibility(View.VISIBLE);
        } else {
            // 已登录
            notLoginFaceImage.setVisibility(View.GONE);
            // Kept for onClick, which opens this user's centre only when mineRank is set.
            mineRank = mine;
            rootView.setClickable(false);
            userInfoLayout.setVisibility(View.VISIBLE);
            notLoginInfo.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            infoHolder.bindUserFace(mine);
            int rankIndex = mine.currRank;
            String rankValue = "";
            // Ranks outside 1 to 100 show as a capped label: 0 or 135 give "100+", while 57 gives
            // "57".
            if (rankIndex <= 0 || rankIndex > 100) {
                rankValue = "100+";
            } else {
                rankValue = String.valueOf(rankIndex);
            }
            rankIndexText.setText(ViewUtils.formatString(R.string.mine_rank_index, rankValue));

            consumeText.setText(ViewUtils.formatString(R.string.user_rank_consume, StringUtils.formatCount(mine.mbeans)));

            // A null target means no one has been embraced yet, so the target's face stays hidden
            // and the grey "not embraced" text shows; otherwise the target's small icon loads with
            // a default image and the text turns gold.
            if (mine.target == null) {
                faceImage.setVisibility(View.GONE);
                stateText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
                stateText.setText(R.string.not_embrace_legs);
            } else {
                faceImage.setVisibility(View.VISIBLE);
                ImgLoader.display(mine.target.userIconSmall, faceImage, R.drawable.default_img_user_icon);
                stateText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gold));
                stateText.setText(R.string.has_embrace_legs);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on that view, or that comes before a bean was bound, falls through
        // to the login page.
        if (v.getId() == 2131298176
                && mineRank != null) {
            ActivityNavigator.openUserCenter(activity, mineRank);
        } else {
            // 前去登录
            ActivityNavigator.openLogin(activity);
        }
    }
}
