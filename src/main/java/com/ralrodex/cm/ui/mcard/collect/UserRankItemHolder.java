/*
 * Renders one ranked user in the rank strip: avatar, position number, name, level and pendant.
 * bind covers three cases. A null user shows a logged-out placeholder, an official user hides
 * level and pendant, and any other user shows a level. The position number comes from the parent
 * adapter, and tapping the avatar opens that user's center once a user is bound.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.UserLevelUtils;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

public class UserRankItemHolder extends ItemRenderer<ListDataController, IUserFaceData> {

    private ImageView avatarImage;
    private TextView indexText;
    private TextView nameText;
    private TextView levelText;
    private ImageView pendantImage;

    /**
     * Set by bind for a non-null user, and read by showLevel, bindUser and onClick.
     */
    private IUserFaceData user;
    private ListDataController parentAdapter;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        this.activity = activity;
        this.parentAdapter = adapter;
        View urgeUserLayout = ViewUtils.inflate(activity, R.layout.card_collection_rank_item_layout, parent);
        // Fits five items into the screen width after six 16dp gaps. A 1080 px screen at density 3
        // gives (1080 - 288) / 5 = 158 px.
        int itemWidth = (ViewUtils.getScreenSize()[0] - ViewUtils.dp2px(16) * 6) / 5;
        ViewUtils.setSize(urgeUserLayout, itemWidth, -2);

        avatarImage = (ImageView) bindClickListener(urgeUserLayout, 2131298176);
        indexText = (TextView) findView(urgeUserLayout, R.id.urge_user_index_text);
        nameText = (TextView) findView(urgeUserLayout, 2131298207);
        levelText = (TextView) findView(urgeUserLayout, R.id.user_level_text);
        pendantImage = (ImageView) findView(urgeUserLayout, R.id.user_face_pendant);
        // The level starts hidden, and bind decides whether to show it.
        ViewUtils.setVisible(levelText, false);

        return urgeUserLayout;
    }

    @Override
    public void bind(IUserFaceData user) {
        // A null row clears level, pendant, avatar and name rather than binding data.
        if (user == null) {
            showLevel(false);
            showPendant("");
            showLoggedOut();
            return;
        }

        this.user = user;
        // Official users have both level and pendant hidden.
        if (this.user.isOfficial()) {
            showLevel(false);
            showPendant("");
        } else {
            showLevel(true);
        }
        bindUser();
    }

    /**
     * An empty url hides the pendant; otherwise the pendant is shown and loaded with a transparent
     * placeholder.
     */
    private void showPendant(String url) {
        if (pendantImage == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            pendantImage.setVisibility(View.GONE);
        } else {
            pendantImage.setVisibility(View.VISIBLE);
            ImgLoader.display(url, pendantImage, R.color.transparent);
        }

    }

    /**
     * Showing the level reads user, so it is only called with true after bind has set user.
     */
    private void showLevel(boolean show) {
        if (levelText == null) {
            return;
        }

        if (show) {
            levelText.setVisibility(View.VISIBLE);
            UserLevelUtils.setLevelText(levelText, user.getLevel());
        } else {
            levelText.setVisibility(View.GONE);
        }
    }

    private void bindUser() {
        // 头像
        if (avatarImage != null) {
            ImgLoader.display(user.getUserFaceUrl(), avatarImage, R.drawable.default_img_user_icon);
        }


        if (nameText != null) {
            // 用户名
            nameText.setText(user.getUserName());
        }

        updateIndex();
    }


    private void showLoggedOut() {
        if (avatarImage != null) {
            avatarImage.setImageResource(R.drawable.mine_unlogin_default_user_icon);
        }

        if (nameText != null) {
            nameText.setText("");
        }
    }


    /**
     * Shows a one-based position from parentAdapter.getViewType() and gives the background
     * drawable the same level, so index 0 shows "1" with level 1.
     */
    private void updateIndex() {
        int index = parentAdapter.getViewType();
        indexText.setText(String.valueOf(index + 1));
        indexText.getBackground().setLevel(index + 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored until a non-null user has been bound.
        if (v.getId() == 2131298176) {
            if (user == null) {
                return;
            }
            ActivityNavigator.openUserCenter(activity, user);
        }
    }
}
