/*
 * Holds a reply comment with its author's identity, content, sticker keys and a StickerBean, and
 * exposes that user through IUserFaceData.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.cm.data.bean.base.IUserFaceData;

import java.util.ArrayList;

/**
 * Description: 回复评论数据Bean
 */
public class ReplyCommentBean extends BaseBean implements IUserFaceData {
    public String userId;
    public String userName;
    public String userIcon;
    public int isAuthor;
    public int isRalroDex;
    public String content;
    public String commentId;
    public String rootId;
    public int commentTime;
    public int isFanPai;
    public int level;
    public ArrayList<String> stickerKey;
    /**
     * Kept apart from stickerKey; nothing in this class builds it from those keys.
     */
    public StickerBean mStickerBean;

    /**
     * isFanPai, isAuthor and isRalroDex arrive as ints, and any non-zero value, negatives included,
     * reads as true.
     */
    public boolean isFanPai() {
        return isFanPai != 0;
    }

    @Override
    public String getUserFaceUrl() {
        // Returns the raw icon field, which is null unless set.
        return userIcon;
    }

    @Override
    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public boolean isOfficial() {
        // The official flag is read from isRalroDex.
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
