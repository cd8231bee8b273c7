/*
 * Renders the profile-info row, showing the birthday formatted as a date plus a gender label.
 * Tapping anywhere on the row opens the edit-user-info screen. createView() inflates the row and
 * keeps the activity and views, then bind() fills the two texts.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.DateUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.Calendar;
import java.util.Date;

public class BirthdayConstellationHolder extends ItemRenderer<ListDataController, UserInfoBean> {
    private TextView constellationText;
    private Activity activity;
    private TextView identityText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController data) {
        this.activity = activity;
        View infoView = View.inflate(activity, R.layout.user_info_layout, null);
        // The whole row is the click target, so any tap reaches onClick.
        infoView.setOnClickListener(this);
        constellationText = (TextView) findView(infoView, R.id.constellation_tv);
        identityText = (TextView) findView(infoView, R.id.identity_text);

        return infoView;
    }

    @Override
    public void bind(UserInfoBean userInfoBean) {
        // The birthday string is read as seconds and multiplied by 1000 for Date's milliseconds;
        // for example, "86400" becomes one day after the epoch. A non-numeric or null string makes
        // parseLong throw NumberFormatException.
        long time = Long.parseLong(userInfoBean.birthday);
        Date date = new Date(time * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String text = DateUtils.formatDate(calendar);
        constellationText.setText(text);
        bindSex(userInfoBean);
    }

    private void bindSex(UserInfoBean userInfoBean) {
        // "0", "1" and "2" map to the unknown, girl and boy labels. Any other value leaves the
        // previous text as it was. A null sex would throw NullPointerException in the string
        // switch.
        String sex = userInfoBean.getSex();
        switch (sex) {
            case "0":
                identityText.setText(ViewUtils.getString(R.string.unknow));
                break;
            case "1":
                identityText.setText(ViewUtils.getString(R.string.sex_girl));
                break;
            case "2":
                identityText.setText(ViewUtils.getString(R.string.sex_boy));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ActivityNavigator.openEditUserInfo(activity);
    }
}
