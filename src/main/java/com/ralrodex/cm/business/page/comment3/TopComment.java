/*
 * Copies a CommentItemBean into public mutable fields, so the reply page can change praise and
 * reply counts locally. It serves user-face data partly from the wrapped bean and partly from the
 * copies. The source string is stored exactly as passed in.
 */
package com.ralrodex.cm.business.page.comment3;

import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

import java.util.ArrayList;

public class TopComment implements IUserFaceData{
    /**
     * getUserFaceUrl, getUserId, getUserName and getLevel delegate to this bean; praise, counts,
     * identity and resume are read from the copies.
     */
    private IUserFaceData item;
    public String         commentId;
    public String         userName;
    public boolean        isPraised;
    public int            praiseCount;
    public String         source;
    public String         content;
    public String[]       imgs;
    public String[]       imgsThumb;
    public long           commentTime;
    public int            replyCount;
    public int            level;
    public ArrayList<String> stickerKeys;
    public boolean isFanPai;
    public int identityId;
    public String resume;

    public TopComment(CommentItemBean item, String source) {
        this.item = item;
        this.commentId = item.commentId;
        this.userName = item.userName;
        this.isPraised = item.isPraised;
        this.praiseCount = item.praiseCount;
        this.replyCount = item.replyCount;
        this.source = source;
        // Images are copied only from a BookCommentItemBean; for any other bean, imgs and
        // imgsThumb stay null.
        if(item instanceof BookCommentItemBean) {
            BookCommentItemBean itemBean = (BookCommentItemBean) item;
            this.imgs = itemBean.imgs;
            this.imgsThumb = itemBean.imgsThumb;
        }
        this.content = item.content;
        this.commentTime = item.commentTime;
        this.stickerKeys = item.stickerKey;
        this.isFanPai = item.isFanPai();
        this.identityId = item.identityId;
        this.resume = item.resume;
    }

    @Override
    public String getUserFaceUrl() {
        return item.getUserFaceUrl();
    }

    @Override
    public String getUserId() {
        return item.getUserId();
    }

    @Override
    public int getUserIdentityId() {
        // Identity and resume come from the values copied at construction, not from the wrapped
        // bean.
        return identityId;
    }

    @Override
    public String getUserName() {
        return item.getUserName();
    }

    @Override
    public int getLevel() {
        return item.getLevel();
    }

    @Override
    public String getUserResume() {
        return resume;
    }

    @Override
    public String getSex() {
        // Fixed answers: sex is empty and the comment is never official, whatever the wrapped bean
        // holds.
        return "";
    }

    @Override
    public boolean isOfficial() {
        return false;
    }
}
