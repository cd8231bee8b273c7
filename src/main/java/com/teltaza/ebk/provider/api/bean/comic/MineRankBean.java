/*
 * Describes the current user's own ranking row and exposes it through IUserFaceData. The user ID
 * is not part of the response but is taken from the host on each call. isOfficial is fixed at
 * false and getSex at an empty string, whatever the response held.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.app.Injector;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

public class MineRankBean implements IUserFaceData {
    public String userIconSmall;//用户头像缩略图
    public String userName;//用户昵称
    public int level;// 用户等级
    public int userType;  // 1-普通用户，2-业务类用户
    public int identityId;        // 身份ID
    public String resume;         // 身份签名
    public int mbeans; //充值的魔豆数量
    /**
     * -1 means unranked, so check it before showing the value as a position.
     */
    public int currRank; //当前的排名，若当前用户无排名，该值为-1

    public BaseUserBean target; //氏族长信息,可选

    @Override
    public String getUserFaceUrl() {
        return userIconSmall;
    }

    @Override
    public String getUserId() {
        return Injector.getHost().getUserId();
    }

    @Override
    public int getUserIdentityId(){
        return identityId;
    }

    @Override
    public String getUserName(){
        return userName;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getSex() {
        return "";
    }

    @Override
    public String getUserResume(){
        return resume;
    }

    @Override
    public boolean isOfficial() {
        return false;
    }
}
