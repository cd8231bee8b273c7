/*
 * Header for viewing a user center, showing the face, the resume or a no-resume note, and a
 * current identity label that hides when there is none. User info is read from UserCenterActivity
 * on each bind. Tapping the avatar shows the default icon in a timed GIF dialog when the user has
 * no icon, or passes the icon to showUrgeDialog. The resume and identity texts are registered for
 * clicks, but onClick acts only on the avatar.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.GifDialogHelper;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.ArrayList;

public class UserCenterHeaderHolder extends ItemRenderer<ListDataController, IdentityListBean> {
    private UserCenterActivity activity;
    private TextView resumeText;
    private TextView identityText;
    private ArrayList<UserIdentityBean> identityList;
    private UserFaceViewHolder headerHelper;

    @Override
    public View createView(Activity activity, final ViewGroup viewGroup, ListDataController dataController) {
        // Any host other than UserCenterActivity throws ClassCastException here.
        this.activity = (UserCenterActivity) activity;
        View userHeader = ViewUtils.inflate(activity, R.layout.user_center_header, viewGroup);
        resumeText = (TextView) bindClickListener(userHeader, R.id.user_resume_text);
        identityText = (TextView) bindClickListener(userHeader, R.id.identity_cur_tv);

        int screenWidth = ViewUtils.getScreenSize()[0];
        int itemHeight = (int) (screenWidth * 0.6107F);
        // Height is 0.6107 of the screen width, for example 659 for 1080 px.
        ViewUtils.setViewSize(userHeader, -1, itemHeight);

        bindClickListener(userHeader, R.id.image_head);
        if (headerHelper == null){
            headerHelper = new UserFaceViewHolder(userHeader);
        }
        return userHeader;
    }

    @Override
    public void bind(IdentityListBean listBean) {
        UserInfoBean bean = activity.getUserInfo();
        headerHelper.bindUserFace(bean);
        bindResume(bean);
        bindIdentity(bean, listBean);
    }

    private void bindIdentity(UserInfoBean bean, IdentityListBean list) {
        identityList = list.list;
        // The label is hidden when the list is null or empty or the user's identityId is 0.
        if (identityList == null || identityList.size() == 0 || bean.identityId == 0) {
            identityText.setVisibility(View.GONE);
        }else {
            showCurrentIdentity(identityList);
        }
    }

    /**
     * The first item with state true is shown. If none is set, the label is hidden, so every path
     * sets visibility and a rebind resets it.
     */
    private void showCurrentIdentity(ArrayList<UserIdentityBean> list) {
        UserIdentityBean item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (item.state) {
                identityText.setVisibility(View.VISIBLE);
                identityText.setText(item.name);
                return;
            }
        }
        identityText.setVisibility(View.GONE);
    }

    private void bindResume(UserInfoBean bean) {
        resumeText.setVisibility(View.VISIBLE);
        String resume = bean.getUserResume();
        // An empty resume shows the no-resume string, and unlike the editable header it adds no
        // edit icon.
        if (TextUtils.isEmpty(resume)) {
            resumeText.setText(ViewUtils.getString(R.string.user_no_resume));
        } else {
            resumeText.setText(resume);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_head:
                String icon = activity.getUserInfo().userIcon;
                // With no icon URL, the built-in default user icon drawable is shown instead.
                if (TextUtils.isEmpty(icon)) {
                    GifDialogHelper.showTimedGifDialog(activity, R.drawable.default_img_user_icon,
                            "", 30000L, true);
                } else {
                    GifDialogHelper.showUrgeDialog(activity, icon);
                }
                break;
            default:
                break;
        }
    }
}
