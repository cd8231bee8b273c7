/*
 * Header for the user's own center: face, resume with an edit dialog, and current identity label.
 * User info comes from SelfUserCenterActivity on each bind, and identities come from the bound
 * bean. Tapping the resume opens EditUserDialog, whose listener sends an edit request and, on
 * success, toasts and posts an ExposureEvent. Tapping the avatar calls pickAvatar(), and tapping
 * the identity opens EditUserIdentityActivity with "check_award" set to true.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.event.ExposureEvent;
import com.ralrodex.cm.ui.mine.EditUserDialog;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.MtTask;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.ArrayList;

public class ResumeHeaderHolder extends ItemRenderer<ListDataController, IdentityListBean> {
    private SelfUserCenterActivity activity;
    private TextView resumeText;
    private TextView identityText;
    private ArrayList<UserIdentityBean> identityList;
    private UserFaceViewHolder headerHelper;
    private EditUserDialog resumeEditor;
    private EditUserDialog.SignListener resumeListener;

    @Override
    public View createView(Activity activity, final ViewGroup viewGroup, ListDataController dataController) {
        // The cast ties this renderer to SelfUserCenterActivity; any other host throws
        // ClassCastException.
        this.activity = (SelfUserCenterActivity) activity;
        // The editor and its listener are created anew on each createView call.
        resumeEditor = new EditUserDialog(activity);
        resumeListener = new EditUserDialog.SignListener() {
            @Override
            public void onSignChanged(final String sign) {
                // The new text is the second argument of User_editInfo, with the rest null. An
                // empty text also adds an explicit empty "resume" parameter.
                MtTask mtTask = Api.build().User_editInfo(null, sign, null, null, null);
                if ("".equals(sign)) {
                    mtTask.addParam("resume", sign);
                }
                // Only success is overridden here: it logs the change, picks a toast by whether
                // the text was removed or edited, and posts ExposureEvent to subscribers.
                mtTask.start(new AbsTaskListener() {
                    @Override
                    public void onTaskSucceed(ApiType type, Object obj, Object currentObj) {
                        UmengStatistics.getInstance().personSignModifySuccess();
                        if ("".equals(sign)) {
                            ToastUtils.showToast(R.string.remove_resume_succeed);
                        } else {
                            ToastUtils.showToast(R.string.edit_resume_succeed);
                        }
                        EventBusUtils.post(new ExposureEvent());
                    }
                });
            }
        };

        resumeEditor.setSignListener(resumeListener);

        View headerView = ViewUtils.inflate(activity, R.layout.user_center_header, viewGroup);
        // The resume text, identity text and avatar image are all registered so their taps reach
        // onClick.
        resumeText = (TextView) bindClickListener(headerView, R.id.user_resume_text);
        identityText = (TextView) bindClickListener(headerView, R.id.identity_cur_tv);

        bindClickListener(headerView, R.id.image_head);
        int screenWidth = ViewUtils.getScreenSize()[0];
        // Height is 0.6107 of the screen width, for example 659 for 1080 px.
        int itemHeight = (int) (screenWidth * 0.6107F);
        ViewUtils.setViewSize(headerView, -1, itemHeight);

        if (headerHelper == null) {
            headerHelper = new UserFaceViewHolder(headerView);
        }

        return headerView;
    }

    @Override
    public void bind(final IdentityListBean listBean) {
        UserInfoBean bean = activity.getUserInfo();
        headerHelper.bindUserFace(bean);
        bindResume(bean);
        bindIdentity(bean, listBean);
    }

    private void bindIdentity(UserInfoBean bean, IdentityListBean list) {
        // The list is kept in a field. A null or empty list shows the select-identity prompt.
        identityList = list.list;
        if (identityList == null || identityList.size() == 0) {
            identityText.setText(ViewUtils.getString(R.string.select_identity));
            identityText.setVisibility(View.VISIBLE);
        }else {
            showCurrentIdentity(identityList);
        }
    }

    /**
     * The first item whose state is true supplies the shown name. If none is set, the prompt is
     * shown, and the label stays visible either way.
     */
    private void showCurrentIdentity(ArrayList<UserIdentityBean> list) {
        UserIdentityBean item;
        identityText.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (item.state) {
                identityText.setText(item.name);
                return;
            }
        }
        identityText.setText(ViewUtils.getString(R.string.select_identity));
    }

    private void bindResume(UserInfoBean bean) {
        resumeText.setVisibility(View.VISIBLE);
        String signMsg = bean.getUserResume();
        // An empty resume shows the sign prompt with an edit icon at the end. The icon needs
        // setBounds because setCompoundDrawables uses bounds as given. A real resume clears the
        // icon so a reused view drops it.
        if (TextUtils.isEmpty(signMsg)) {
            resumeText.setText(ViewUtils.getString(R.string.sign_msg));
            Drawable editDrawable = ViewUtils.getDrawable(R.drawable.icon_personal_eidt);
            editDrawable.setBounds(0, 0, editDrawable.getIntrinsicWidth(), editDrawable.getIntrinsicHeight());
            resumeText.setCompoundDrawables(null, null, editDrawable, null);
            resumeText.setCompoundDrawablePadding(ViewUtils.dpToPx(5));
        } else {
            resumeText.setText(signMsg);
            resumeText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_resume_text:
                // The editor starts from the shown text, which is the prompt string when the user
                // has no resume.
                String text = resumeText.getText().toString().trim();
                resumeEditor.showEditSign(text);
                break;
            case R.id.image_head:
                activity.pickAvatar();
                break;
            case R.id.identity_cur_tv:
                UmengStatistics.getInstance().personHonorClick();
                // Opens identity editing with "check_award" set to true.
                Intent intent = new Intent(activity, EditUserIdentityActivity.class);
                intent.putExtra("check_award", true);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
