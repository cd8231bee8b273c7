package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

/**
 * User who gave a praise. The int flags isAuthor and isRalroDex count as true for any non-zero
 * value.
 */
public class PraiseBean extends BaseBean implements IUserFaceData {
    public String userIcon;
    public int isAuthor;
    public int isRalroDex;
    public int identityId;
    public int level;
    public String userName;
    public String resume;
    public String userId;
    public int userType;

    @Override
    public String getUserFaceUrl() {
        return userIcon;
    }

    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public String getSex() {
        // This bean carries no sex data, so every instance reports an empty string.
        return "";
    }

    @Override
    public boolean isOfficial() {
        // Official status comes from isRalroDex, not from userType.
        return isRalroDex != 0;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getUserIdentityId() {
        return identityId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getUserResume() {
        return resume;
    }

    public int praiseTime;
}
