/*
 * Models one reply under a comment and supplies its author to shared user-face display through
 * IUserFaceData, with the same getters as CommentItemBean. It is built either empty, for
 * deserialisation, or copied from a CommentItemBean. mIsFirst and mIsLast are plain flags with no
 * logic in this class.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

import java.util.ArrayList;

/**
 * 评论的回复内容
 */
public class CommentReplyItemBean implements IUserFaceData {
    public String commentId;// 回复ID
    public String level;// 用户等级
    public String userId;// 用户id
    public String userIcon;// 用户头像
    public String userName;// 回复人昵称
    public int isAuthor;// 1-作者
    public int userType;  // 1-普通用户，2-业务类用户
    public int identityId;        // 身份ID
    public String resume;         // 身份签名
    public int isRalroDex;// 1-魔筒用户
    public String replyUserName;// 昵称
    public String content;// 回复内容
    public int commentTime;// 回复时间
    public ArrayList<String> stickerKey; //关键字

    // 分页相关
    public boolean mIsFirst;// 是否是首条
    public boolean mIsLast;// 是否是最后一条

    public CommentReplyItemBean() {
    }

    /**
     * Copies only ten fields from the comment; identityId, resume, userType and stickerKey keep
     * their defaults, so a reply built this way returns 0 from getUserIdentityId and null from
     * getUserResume.
     */
    public CommentReplyItemBean(CommentItemBean bean) {
        commentId = bean.commentId;
        commentTime = bean.commentTime;
        content = bean.content;
        isAuthor = bean.isAuthor;
        userName = bean.userName;
        userIcon = bean.userIcon;
        replyUserName = bean.replyUserName;
        isRalroDex = bean.isRalroDex;
        level = bean.level;
        userId = bean.userId;
    }

    @Override
    public String getUserFaceUrl() {
        return userIcon;
    }

    /**
     * Any nonzero isAuthor or isRalroDex counts as true, not only 1.
     */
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
    public int getUserIdentityId() {
        return identityId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public int getLevel() {
        // Level arrives as a string and is converted by StringUtils.toInt on every call.
        return StringUtils.toInt(level);
    }

    @Override
    public String getSex() {
        return "";
    }

    @Override
    public String getUserResume() {
        return resume;
    }

}
