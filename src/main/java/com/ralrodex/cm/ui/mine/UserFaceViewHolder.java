/*
 * Fills a user card (avatar, name, resume, level, sex icon, identity text and pendant) from an
 * IUserFaceData. bindUserFace with null resets the card to the logged-out look. Otherwise
 * bindUserInfo fills the fields, and bindIdentity resolves the identity name and pendant URL
 * asynchronously through IdentityCache. Each helper checks its own view for null, so a layout may
 * leave out some of these views.
 */
package com.ralrodex.cm.ui.mine;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.user.IdentityCache;
import com.ralrodex.cm.ui.base.UserLevelUtils;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

public class UserFaceViewHolder extends ClickBinder{

    private ImageView faceImage;
    private TextView nameText;
    private TextView levelText;
    private ImageView pendantImage;
    private final ImageView sexImage;
    private TextView resumeText;
    private final TextView identityText;

    private RelativeLayout faceLayout;

    private IUserFaceData userFace;

    public UserFaceViewHolder(View v){
        faceImage = (ImageView) findView(v, R.id.user_face_iv);
        nameText = (TextView) findView(v, R.id.user_name_text);
        levelText = (TextView) findView(v, R.id.user_level_text);
        pendantImage = (ImageView) findView(v, R.id.user_face_pendant);
        sexImage = (ImageView) findView(v, R.id.user_sex_img);
        resumeText = (TextView) findView(v, R.id.user_resume_text);
        // 身份文本绑定
        identityText = (TextView) findView(v, R.id.user_identity_text);

        faceLayout = (RelativeLayout) findView(v, R.id.user_face_layout);

        // The level stays hidden until a user is bound.
        ViewUtils.setVisible(levelText, false);
    }

    /**
     * On null, the level is hidden while the old userFace is still set, and updateSexIcon runs
     * after userFace is cleared, so the sex icon is hidden too.
     */
    public void bindUserFace(IUserFaceData user){
        if(user == null){
            setLevelVisible(false);
            loadPendant("");
            setIdentityText("");
            userFace = null;
            updateSexIcon();
            showLoggedOut();
            return;
        }
        userFace = user;
        bindUserInfo();
    }

    /** 设置荣耀文本信息 */
    private void setIdentityText(final String identityText) {
        if (this.identityText == null) {
            return;
        }
        // Empty text removes the view from the layout; otherwise it is shown with the text.
        this.identityText.setVisibility(TextUtils.isEmpty(identityText) ? View.GONE : View.VISIBLE);
        this.identityText.setText(identityText);
    }

    // 加载头像挂件
    private void loadPendant(String pendantUrl) {
        if (this.pendantImage == null) {
            return;
        }
        // An empty URL makes the pendant invisible but keeps its space; the URL is still passed to
        // the loader with a transparent placeholder.
        if (StringUtils.isEmpty(pendantUrl)) {
            this.pendantImage.setVisibility(View.INVISIBLE);
        } else {
            this.pendantImage.setVisibility(View.VISIBLE);
        }
        ImgLoader.display(pendantUrl, this.pendantImage, R.color.transparent);
    }

    private void setLevelVisible(boolean visibility){
        if (levelText == null) {
            return;
        }
        if (visibility) {
            levelText.setVisibility(View.VISIBLE);
            // Reads the level from userFace, so the true branch needs a user already bound.
            UserLevelUtils.setLevelText(levelText, this.userFace.getLevel());
        } else {
            levelText.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo() {
        if (faceImage != null) {
            ImgLoader.display(userFace.getUserFaceUrl(), faceImage, R.drawable.default_img_user_icon);
        }
        if (nameText != null) {
            nameText.setText(userFace.getUserName());
        }
        if (resumeText != null) {
            resumeText.setText(userFace.getUserResume());
        }
        setLevelVisible(true);
        bindIdentity();
        updateSexIcon();

    }

    private void updateSexIcon() {
        if (this.sexImage == null) {
            return;
        }
        if (this.userFace == null) {
            this.sexImage.setVisibility(View.GONE);
            return;
        }
        // Sex codes match UserInfoEditor: "2" shows the boy icon, "1" the girl icon and "0" hides
        // the icon. Any other value leaves the icon as it was.
        switch (this.userFace.getSex()) {
            case "2":
                this.sexImage.setVisibility(View.VISIBLE);
                this.sexImage.setImageResource(R.drawable.icon_home_boy);
                break;
            case "1":
                this.sexImage.setVisibility(View.VISIBLE);
                this.sexImage.setImageResource(R.drawable.icon_home_girl);
                break;
            case "0":
                this.sexImage.setVisibility(View.VISIBLE);
                this.sexImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void bindIdentity() {
        int userIdentityId = userFace.getUserIdentityId();
        // An identity id of 0 means no identity, so the pendant and identity text are cleared
        // without any lookup.
        if (userIdentityId == 0) {
            loadPendant("");
            setIdentityText("");
        } else {
            loadIdentity(userIdentityId);
        }

    }

    @SuppressLint("CheckResult")
    private void loadIdentity(int id) {
        // Both callbacks set the pendant and the text together. On error both are cleared, just as
        // for an id of 0.
        IdentityCache.loadIdentity(id, new IdentityCache.IdentityCallback() {
            @Override
            public void onLoaded(String name, String url) {
                loadPendant(url);
                setIdentityText(name);
            }

            @Override
            public void onError() {
                loadPendant("");
                setIdentityText("");
            }
        });
    }

    /**
     * Shows the logged-out default avatar and blanks the name and resume; the level, pendant,
     * identity and sex views are reset by the caller.
     */
    private void showLoggedOut() {
        if (faceImage != null) {
            faceImage.setImageResource(R.drawable.mine_unlogin_default_user_icon);
        }

        if (nameText != null) {
            nameText.setText("");
        }

        if (resumeText != null) {
            resumeText.setText("");
        }
    }
}
