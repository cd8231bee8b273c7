/*
 * Header for the identity-editing screen, showing the user's face, the current identity's name and
 * its validity period. createView() inflates the shared header layout, sizes it from the screen
 * width and creates the face helper. bind() hides the level text and fills the identity fields,
 * tolerating a null current identity.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public class IdentityHeaderHolder extends ItemRenderer<ListDataController, UserInfoBean> {
    private EditUserIdentityActivity activity;
    private TextView periodText;
    private TextView identityNameText;
    private View headerView;
    private UserFaceViewHolder headerHelper;

    @Override
    public View createView(Activity activity, final ViewGroup viewGroup, ListDataController dataController) {
        // The cast throws ClassCastException if this renderer is used in any other activity.
        this.activity = (EditUserIdentityActivity) activity;
        headerView = ViewUtils.inflate(activity, R.layout.user_center_header, viewGroup);
        // The resume text view of the shared layout is reused here to show the identity's period.
        periodText = (TextView) bindClickListener(headerView, R.id.user_resume_text);
        identityNameText = (TextView) findView(headerView, 2131298207);

        int screenWidth = ViewUtils.getScreenSize()[0];
        // Height is 0.6107 of the screen width, so 1080 px gives 659. The −1 width is the
        // MATCH_PARENT value.
        int itemHeight = (int) (screenWidth * 0.6107F);
        ViewUtils.setViewSize(headerView, -1, itemHeight);

        // The face helper is built only on the first createView call.
        if (headerHelper == null){
            headerHelper = new UserFaceViewHolder(headerView);
        }
        return headerView;
    }

    @Override
    public void bind(UserInfoBean bean) {
        headerHelper.bindUserFace(bean);
        findView(headerView, R.id.user_level_text).setVisibility(View.GONE);
        bindIdentityName(bean.mCurIdentity);
        bindPeriod(bean.mCurIdentity);
    }

    private void bindIdentityName(UserIdentityBean mCurIdentity) {
        // With no current identity the name text keeps whatever it showed before.
        if (mCurIdentity == null) {
            return;
        }
        identityNameText.setText(mCurIdentity.name);
    }

    private void bindPeriod(UserIdentityBean mCurIdentity) {
        // INVISIBLE keeps the row's space when there is no identity. Otherwise both timestamps are
        // formatted and placed into the period string.
        if (mCurIdentity == null) {
            periodText.setVisibility(View.INVISIBLE);
        } else {
            periodText.setVisibility(View.VISIBLE);
            String start = TimeUtils.formatTime(mCurIdentity.startTime);
            String end = TimeUtils.formatTime(mCurIdentity.endTime);
            periodText.setText(ViewUtils.getString(R.string.period_time, start, end));
        }
    }
}
