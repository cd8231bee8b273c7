/*
 * Sends profile edits to the server and shows the result on the edit screen. editUserInfo takes
 * nullable fields, and its callbacks use the non-null ones to decide which screen updates and
 * toasts to show. On success a changed sex is also stored through UserInfoManager. The sex codes
 * here are shared with UserInfoManager and MineActiveBoxView. The class is a lazily created
 * singleton, but its helpers for toasts and dialogs are static.
 */
package com.ralrodex.cm.ui.mine;

import android.app.Activity;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.event.ExposureEvent;
import com.ralrodex.cm.ui.mine.usercenter.PhotoSelectDialog;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.MtTask;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

public class UserInfoEditor {

    private UserInfoEditor() {
    }

    public static final String userBeanKey = "userBean";
    public static final String editUserFaceKey = "edit_user_face";
    public static final String modifyPasswordMsgKey = "modify_password_msg";

    public static final int defaultType = 1;
    /**
     * Sex is sent and stored as the string codes "2", "1" and "0", and other classes switch on
     * these same literals.
     */
    public static final String sexMaleValue = "2";
    public static final String sexFemaleValue = "1";
    public static final String sexUnknownValue = "0";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile UserInfoEditor instance;
    //上一次的签名
    public static String lastResume = "";


    public static UserInfoEditor getInstance() {
        if (instance == null) {
            synchronized (UserInfoEditor.class) {
                if (instance == null) {
                    instance = new UserInfoEditor();
                }
            }
        }
        return instance;
    }



    public void editUserInfo(final EditUserInfoActivity activity, final String iconUrl, final String name, final String sign,
                             final String sex, String birthday, final String userIcon) {
        // All edited fields go into one request. The success callback treats each non-null
        // argument as an edited field.
        MtTask task = Api.build().User_editInfo(name, sign, sex, birthday, userIcon);
        if("".equals(sign)){
            task.addParam("resume",sign);
        }
        task.start(new AbsTaskListener() {

            @Override
            public void onTaskSucceed(ApiType api, Object result, Object extra) {
                if (name != null) {
                    activity.setNameText(name);
                    ToastUtils.show(R.string.edit_username_succeed);
                }

                if (sign != null) {
                    UmengStatistics.getInstance().personSignModifySuccess();
                    // An empty signature shows the default sign text on the screen and the
                    // "removed" toast instead of the "edited" toast.
                    if ("".equals(sign)) {
                        activity.setSignText(ViewUtils.getString(R.string.sign_msg));
                        ToastUtils.show(R.string.remove_resume_succeed);
                    } else {
                        activity.setSignText(sign);
                        ToastUtils.show(R.string.edit_resume_succeed);
                    }
                }
                if(iconUrl != null){
                    // showUserIconSavedToast matches its argument against the sex codes; any other
                    // value, a URL included, falls to the default toast.
                    showUserIconSavedToast(iconUrl);
                }

                if(sex != null){
                    showSexSavedToast(sex);
                    // 更新用户性别
                    UserInfoManager.saveUserSex(sex);
                }

                EventBusUtils.post(new ExposureEvent());
            }

            @Override
            public boolean onTaskFailed(ApiType api, int errorCode, String message, Object extra) {
                // A non-empty server message takes priority and is shown as is, before any
                // error-code handling.
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.showText(message);
                    return true;
                }

                // 10001 opens the login screen, and the 200xx codes show the matching username
                // toasts.
                if (10001 == errorCode) {
                    ActivityNavigator.openLogin(activity);
                } else if (20033 == errorCode) {
                    //用户名重复
                    ToastUtils.show(R.string.user_name_already_exists);
                } else if (20009 == errorCode) {
                    ToastUtils.show(R.string.user_name_short);
                } else if (20010 == errorCode) {
                    ToastUtils.show(R.string.user_name_long);
                } else if (20012 == errorCode) {
                    ToastUtils.show(R.string.user_name_illegality);
                } else {
                    if (iconUrl != null) {
                        ToastUtils.show(R.string.load_usericon_failed);
                    }
                    // Unmatched codes return false, unlike the handled ones. A failed icon edit
                    // also shows a load-failure toast.
                    return false;
                }
                return true;
            }
        });
    }


    /**
     * Only male and female get a toast; the unknown code or any other value shows nothing.
     */
    private void showSexSavedToast(String sex){
        if (UserInfoEditor.sexMaleValue.equals(sex)) {
            ToastUtils.show(R.string.succeed_load_male_sex);
        } else if (UserInfoEditor.sexFemaleValue.equals(sex)) {
            ToastUtils.show(R.string.succeed_load_female_sex);
        }
    }

    private static void showUserIconSavedToast(String sex) {
        switch (sex) {
            case "2":
                ToastUtils.show(R.string.succeed_load_male_usericon);
                break;
            case "1":
                ToastUtils.show(R.string.succeed_load_female_usericon);
                break;
            default:
                ToastUtils.show(R.string.succeed_load_female_usericon);
                break;
        }
    }

    /**
     * Opens a photo selection dialog, and the caller's callback receives the choice.
     */
    public static void showUserInfoDialog(Activity act, PhotoSelectDialog.PhotoSelectCallback callback) {
        new PhotoSelectDialog(act, callback).show();
    }


}
