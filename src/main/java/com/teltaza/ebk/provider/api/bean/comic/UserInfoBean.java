package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

import java.io.Serializable;

public class UserInfoBean extends BaseBean implements IUserFaceData, Serializable {
    public String userId;
    public String userName = "";
    public String resume;
    public String userIcon = ""; //用户头像url
    public String areaCode = "";
    public String phone;

    /**
     * level starts at 1 rather than 0.
     */
    public int level = 1;
    public String sex = ""; //性别
    public String birthday; //生日

    public int identityId; //当前身份ID（目前使用）
    public UserIdentityBean mCurIdentity; //当前身份（目前使用）

    public int isRalroDex;    //是否墨同

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Name and face url never return null; userId and resume pass through as stored and may be
     * null; sex is "" until one is stored.
     */
    @Override
    public String getUserFaceUrl() {
        return StringUtils.isEmpty(userIcon) ? "" : userIcon;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return StringUtils.isEmpty(userName) ? "" : userName;
    }

    @Override
    public String getUserResume() {
        return resume;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public int getUserIdentityId() {
        return identityId;
    }

    /**
     * Official means isRalroDex is anything but 0, including negative values.
     */
    @Override
    public boolean isOfficial() {
        return isRalroDex != 0;
    }
}
