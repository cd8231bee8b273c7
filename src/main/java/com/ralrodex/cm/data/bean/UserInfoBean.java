/*
 * Profile data for one user, exposed through IUserFaceData for avatar and name display; the
 * getters turn empty names and icons into an empty string and the int flags into booleans.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.cm.data.bean.base.IUserFaceData;
import com.teltaza.base.utils.StringUtils;

import java.io.Serializable;

public class UserInfoBean extends BaseBean implements IUserFaceData,Serializable{
    public              String userId;   //用户id
    /**
     * The defaults keep a freshly built bean displayable: empty name and icon, and level 1.
     */
    public              String userName = "";   //名字
    public              String userIcon = "";   //头像
    public              String sex;    //性别  1男 2女
    public              int    level    = 1;    //等级
    public              String birthday; //出生日期 1990-01-01
    public              String phone;    //手机号
    public              int    isRalroDex;       //魔同
    public              int    isAuthor;       //作者

    /**
     * Any nonzero value counts as author, so 2 or -1 also return true.
     */
    @Override
    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public String getUserFaceUrl() {
        // Returns an empty string whenever StringUtils.isEmpty judges the icon empty.
        return StringUtils.isEmpty(userIcon) ? "" : userIcon;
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
        return   StringUtils.isEmpty(userName) ? "" : userName;
    }

    @Override
    public int getLevel() {
        return level;
    }


}
