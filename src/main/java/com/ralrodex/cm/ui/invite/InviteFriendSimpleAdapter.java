/*
 * Renders one invited friend using the same row layout as InviteFriendAdapter, in a reduced form.
 * createView caches the row's views for bind. bind sets the avatar, ring colour, shortened name
 * and level label. The ring's total and progress are not set here, and the steps-to-next-level
 * text is hidden.
 */
package com.ralrodex.cm.ui.invite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.cm.ui.base.UserLevelUtils;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendBean;

public class InviteFriendSimpleAdapter extends ItemRenderer<ListDataController, InviteFriendBean> {

    private View itemView;
    private CircleImageView userIcon;
    private CircleProgressView progressView;
    private TextView userNameView;
    private TextView levelTextView;
    private TextView levelView;

    @Override
    public View createView(Activity activity, ViewGroup container, ListDataController data) {
        itemView = ViewUtils.inflate(activity, R.layout.invite_friend_item, container);
        userIcon = findView(itemView, R.id.user_icon);
        progressView = findView(itemView, R.id.user_face_img_bg);
        userNameView = findView(itemView, R.id.user_name);
        levelView = findView(itemView, R.id.user_level);
        levelTextView = findView(itemView, R.id.user_level_text);
        return itemView;
    }

    @Override
    public void bind(InviteFriendBean data) {
        //头像
        ImgLoader.display(data.userIcon, userIcon, R.drawable.default_img_user_icon);

        progressView.setCircleColor(getLevelColor(data.level));

        //初始化当前等级名
        userNameView.setText(formatUserName(data));

        UserLevelUtils.setLevelText(levelTextView, data.level);

        //距离升级还要多少级
        levelView.setVisibility(View.GONE);

    }

    /**
     * Longer than 6 characters becomes first two + "..." + last two; for example, "abcdefgh"
     * becomes "ab...gh". A null or empty name gives "".
     */
    private String formatUserName(InviteFriendBean data) {
        if (data == null) {
            return "";
        }
        String userName = data.userName;
        if (StringUtils.isEmpty(userName)) {
            return "";
        }
        int length = userName.length();
        String dot = "...";
        int maxLength = 6;
        if (length > maxLength) {
            String head = userName.substring(0, 2);
            String last = userName.substring(length - 2, length);
            userName = head + dot + last;
        }
        return userName;
    }

    /**
     * Colour bands are up to 10 green, 11-20 blue, 21-30 red and above 30 yellow; the result is a
     * resource id.
     */
    private int getLevelColor(int level) {
        if (level <= 10) {
            return R.color.level_10_green;
        } else if (level <= 20) {
            return R.color.level_20_blue;
        } else if (level <= 30) {
            return R.color.level_color_30_red;
        } else {
            return R.color.level_color_yellow;
        }
    }
}
