/*
 * One ranking row whose user fields are exposed through IUserFaceData. Code written against that
 * interface can therefore read a rank entry directly, with the getters returning the matching
 * public fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

public class CollectionRankBean extends BaseBean implements IUserFaceData {
    public int rank;
    public String userId;
    public String userName;
    public String userIcon;
    public int identityId;
    public int level;
    public String resume;

    @Override
    public String getUserFaceUrl() {
        return userIcon;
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

    /**
     * No sex field is kept, so this returns an empty string for every row.
     */
    @Override
    public String getSex() {
        return "";
    }

    /**
     * Rank rows are never reported as official.
     */
    @Override
    public boolean isOfficial() {
        return false;
    }
}
