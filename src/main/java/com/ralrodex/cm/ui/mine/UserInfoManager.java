/*
 * Stores the current user's name, icon URL and sex in shared preferences and asks the API for user
 * info. clearUserInfo removes only the name and icon keys, so a stored sex outlives it. getUserSex
 * maps a missing value to the unknown code.
 */
package com.ralrodex.cm.ui.mine;

import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

public class UserInfoManager {

    private static final String TAG = "UserInfoManager";

    private static final String userNameKey = "key_user_name";
    private static final String iconUrlKey = "key_user_icon_url";
    private static final String userSexKey = "UserInfoManager_key_user_sex";

    public static void fetchUserInfo(ITaskListener listener, boolean visibleForUser) {
        // The listener and the visibility flag go straight to the API task's start, which handles
        // the result.
        Api.build().User_getInfo().start(listener, visibleForUser);
    }

    public static void saveUserIcon(String url) {
        SpUtils.putString(iconUrlKey, url);
    }

    public static void saveUserSex(String sex) {
        if (StringUtils.isEmpty(sex)) {
            // An empty value removes the key, and the following put then writes that value.
            SpUtils.remove(userSexKey);
        }
        SpUtils.putString(userSexKey,sex);

    }

    public static void saveUserName(String name) {
        SpUtils.putString(userNameKey, name);
    }

    public static void clearUserInfo() {
        LogUtils.debug(TAG, "clearUserInfo");
        SpUtils.remove(iconUrlKey);
        SpUtils.remove(userNameKey);
    }

    public static String getUserIcon() {
        return SpUtils.getString(iconUrlKey);
    }

    public static String getUserName() {
        return SpUtils.getString(userNameKey);
    }

    public static String getUserSex() {
        String sex = SpUtils.getString(userSexKey);
        // A missing or empty stored value returns the unknown code "0", so callers never get an
        // empty string.
        if (StringUtils.isEmpty(sex)) {
            return UserInfoEditor.sexUnknownValue;
        } else {
            return sex;
        }
    }

}
