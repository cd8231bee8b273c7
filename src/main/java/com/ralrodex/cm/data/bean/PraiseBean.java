package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.cm.data.bean.base.IUserFaceData;

/**
 * Description: 接收评论点赞用户详情
 */
public class PraiseBean extends BaseBean implements IUserFaceData {
    public String userIcon;
    public String userId;
    public String userName;
    public int level;
    public int praiseTime;
    public int isAuthor;
    public int isRalroDex;

    @Override
    public String getUserFaceUrl() {
        return userIcon;
    }

    /**
     * isAuthor and isRalroDex arrive as ints, and any non-zero value, negatives included, reads as
     * true. isOfficial reads from isRalroDex.
     */
    @Override
    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public boolean isOfficial() {
        return isRalroDex != 0;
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
