/*
 * Models one top-level comment with its embedded replies, and exposes the comment's author through
 * IUserFaceData so shared user-face code can show it. As a SectionList.Section it flattens into
 * rows in a fixed order: the comment, each inline reply, then an optional trailing row counting
 * replies not yet loaded. The comment ID is the identity used by both getId and equals. The int
 * flag fields are read as booleans by nonzero tests.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.text.TextUtils;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

import java.util.ArrayList;

public class CommentItemBean extends BaseBean implements SectionList.Section, Identifiable, IUserFaceData {
    public String commentId;// 评论ID
    public String level;// 用户等级
    public String userId;// 用户id
    public String userIcon;// 用户头像
    public String userName;// 评论人昵称
    public int isAuthor;// 1-作者
    public int userType;   // 1-普通用户，2-业务类用户
    public int identityId;        // 身份ID
    public String resume;         // 身份签名
    public int isFanPai;// 1-番牌用户
    public int isRalroDex;// 1-魔筒用户
    public int replyCount;// 回复条数
    public String replyUserName;// 回复评论所艾特的用户昵称
    public String content;// 评论内容
    public int commentTime;// 评论时间
    public int praiseCount;// 点赞数
    public boolean isPraised;// 是否点赞
    public ArrayList<String> stickerKey; //关键字
    /**
     * Starts as an empty list so rowSize and getRow work before any replies arrive; it holds only
     * the replies sent inline, which can be fewer than replyCount.
     */
    public ArrayList<CommentReplyItemBean> replys = new ArrayList<>(); //内嵌回复
    // 分页相关
    public boolean mIsFirstPage = true;
    //临时字段，当前评论点击展开或收起内容展示的最大行数
    public int mMaxLine = 8;
    // 分页相关
    public String mReplyCursor;

    public boolean isFanPai() {
        return isFanPai != 0;
    }

    @Override
    public String getUserFaceUrl() {
        return userIcon;
    }

    public boolean isAuthor() {
        return isAuthor != 0;
    }

    @Override
    public String getId() {
        return commentId;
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

    @Override
    public boolean equals(Object o) {
        // Two comments are equal when their IDs match, and TextUtils.equals also treats two null
        // IDs as equal; any other object falls back to BaseBean's equals.
        if (o instanceof CommentItemBean) {
            return TextUtils.equals(getId(), ((CommentItemBean) o).getId());
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "CommentItemBean{" +
                "replyCount=" + replyCount +
                ", praiseCount=" + praiseCount +
                ", isPraised=" + isPraised +
                '}';
    }

    @Override
    public int rowSize() {
        // Example: 2 inline replies with replyCount 5 give 1 + 2 + 1 = 4 rows; with replyCount 2
        // the extra row is dropped. With no inline replies only the comment row exists, whatever
        // replyCount says.
        if (CollectionUtils.isEmpty(replys)) {
            return 1;
        } else {
            int rows = 1;
            rows += replys.size();
            if (replys.size() < replyCount) {
                rows++;
            }
            return rows;
        }
    }

    @Override
    public Object getRow(int row) {
        if (row == 0) {
            return this;
        }
        // Shift past the comment row so the index addresses replys directly.
        row--;
        int size = CollectionUtils.size(replys);
        if (row < size) {
            return CollectionUtils.get(replys, row);
        } else {
            // The trailing row yields an Integer rather than a bean, the count still hidden, e.g.
            // 5 - 2 = 3, so callers must check each row's type.
            return replyCount - size;
        }
    }
}
