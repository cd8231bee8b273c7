/*
 * One entry of a score ranking exposed through IUserFaceData, so code that reads user faces can
 * take it; the userIcon field serves as the face URL.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.ralrodex.cm.data.bean.base.IUserFaceData;

public class UrgeRankItem extends BaseBean implements IUserFaceData {
    public String userId;
    public String userName;
    public int    level;
    public String userIcon;
    public int    score;      //分数



    @Override
    public String getUserFaceUrl() {
        return userIcon;
    }

    /**
     * Ranking entries never carry author or official marks, so both flags are fixed at false.
     */
    @Override
    public boolean isAuthor() {
        return false;
    }

    @Override
    public boolean isOfficial() {
        return false;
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
    public int getLevel() {
        return level;
    }
}
