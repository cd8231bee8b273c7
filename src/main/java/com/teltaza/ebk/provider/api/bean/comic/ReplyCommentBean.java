/*
 * Profile and content of a replying user's comment, exposed through IUserFaceData so shared user
 * views can read it; the getters pass fields through, and int flags become booleans.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

import java.util.ArrayList;

/**
 * Comment written by the replying user. The int flags isFanPai, isAuthor and isRalroDex count as
 * true when non-zero.
 */
public class ReplyCommentBean extends BaseBean implements IUserFaceData {

    public String commentId;
    public String userName;
    public String userIcon; //用户头像
    public int userType;
    public String userId;
    public String content;
    public int commentTime;
    public int isAuthor;
    public int isRalroDex;
    public String rootId;
    public int level;
    public int identityId;
    public String resume;
    // 是否是翻拍
    public int isFanPai;
    // 表情包列表ID
    public ArrayList<String> stickerKey;
    public StickerBean mStickerBean;

    public boolean isFanPai() {
        return isFanPai != 0;
    }

    @Override
    public String getUserFaceUrl() {
        // The face URL is the raw userIcon, with no fallback when it is null or empty.
        return userIcon;
    }

    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public String getSex() {
        // Returns the empty string; this bean has no sex field.
        return "";
    }

    @Override
    public boolean isOfficial() {
        // Official status derives from isRalroDex only.
        return isRalroDex != 0;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getUserIdentityId() {
        // Returns identityId unchanged, as getLevel and getUserResume likewise return level and
        // resume with no defaults.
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

}
