/*
 * A ranking entry that exposes its fields through IUserFaceData. Unlike UserInfoBean, its name and
 * face getters pass values through unchanged, so they can be null. getSex always gives "" and
 * isOfficial always gives false. holdLegsNum, userType, mbeans and currRank are not used by any
 * interface method.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

/**
 * 用户排行榜项目
 */

public class UserRankItemBean extends BaseBean implements IUserFaceData {
    public String userIconSmall;

    public int identityId;
    public String userName;
    public int level;
    public String resume;

    public String userId;

    public int holdLegsNum;
    public int userType;
    public int mbeans;

    public int currRank;

    @Override
    public String getUserFaceUrl() {
        // Uses the small icon URL as the face URL, with no null or empty substitution.
        return userIconSmall;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserResume() {
        return resume;
    }

    @Override
    public String getSex() {
        return "";
    }

    @Override
    public int getUserIdentityId() {
        return identityId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isOfficial() {
        return false;
    }
}
