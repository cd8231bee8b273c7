/*
 * Declares the chapter comment endpoints: list reads (replyList, hot, recent, authorFlip), single
 * lookups, statistics, praise, removal, and calls that take a fixed displayReply of "1". The list
 * reads are cached one minute under COMMENT_ADD, and both add overloads invalidate that label, so
 * posting a top-level comment or a reply is paired with every cached list. Single lookups and
 * statistics carry no label, so only expiry ends them: ten minutes for getById, five for
 * getById$Reply and one second for getStatistcs.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.CommentIdBean;
import com.ralrodex.cm.data.bean.CommentItemBean;
import com.ralrodex.cm.data.bean.CommentListBean;
import com.ralrodex.cm.data.bean.CommentReplyItemBean;
import com.ralrodex.cm.data.bean.CommentReplyListBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.FixedParam;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

import java.util.List;

@ApiModule(path = "/Api/Comment/")
public interface CommentApi {
    /**
     * 获得回复列表
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.COMMENT_ADD)
    public ApiCall<CommentReplyListBean> replyList(@Param(name = ParamKey.CHAPTER_ID) String chapterId,
                                                   @Param(name = ParamKey.COMMENT_ID) String commentId);

    /**
     * 热门评论列表
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.COMMENT_ADD)
    public ApiCall<CommentListBean> hot(@Param(name = ParamKey.CHAPTER_ID) String chapterId);

    /**
     * 最新评论列表
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.COMMENT_ADD)
    public ApiCall<CommentListBean> recent(@Param(name = ParamKey.CHAPTER_ID) String chapterId);

    /**
     * 作者置顶
     */
    @FixedParam(key = ParamKey.DISPLAY_REPLY, value = "1")
    public Completable author(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 翻牌评论
     */
    @FixedParam(key = ParamKey.DISPLAY_REPLY, value = "1")
    public Completable fanpai(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 点赞评论
     */
    public Completable up(@Param(name = ParamKey.CHAPTER_ID) String chapterId,
                  @Param(name = ParamKey.COMMENT_ID) String commentId);


    //-------------------------定义一套评论添加------------------

    /**
     * 一级评论添加
     */
    @Cache(invalidate = Label.COMMENT_ADD)
    public ApiCall<CommentIdBean> add(@Param(name = ParamKey.CONTENT) String content,
                                      @Param(name = ParamKey.CHAPTER_ID) String chapterId,
                                      @Param(name = ParamKey.STICKER_KEY) String stickerKey);

    /**
     * 二级评论添加
     */
    @Cache(invalidate = Label.COMMENT_ADD)
    public ApiCall<CommentIdBean> add(@Param(name = ParamKey.CONTENT) String content,
                                      @Param(name = ParamKey.CHAPTER_ID) String chapterId,
                                      @Param(name = ParamKey.COMMENT_ID) String commentId,
                                      @Param(name = ParamKey.ROOT_ID) String rootId,
                                      @Param(name = ParamKey.STICKER_KEY) String stickerKey);

    /**
     * 根据评论id获取评论信息
     */
    @Cache(expire = ExpTime.TEN_MINUTE)
    public ApiCall<CommentItemBean> getById(@Param(name = ParamKey.COMMENT_ID) String commentId);

    /**
     * 根据回复id获取回复信息
     */
    @Cache(expire = ExpTime.FIVE_MINUTE)
    public ApiCall<CommentReplyItemBean> getById$Reply(@Param(name = ParamKey.COMMENT_ID) String commentId);

    /**
     * 获取评论的统计信息
     */
    @Cache(expire = ExpTime.ONE_SECOND)
    @FixedParam(key = ParamKey.FIELDS,value = "[\"praiseCount\",\"replyCount\"]")
    public ApiCall<List<CommentItemBean>> getStatistcs(@Param(name = ParamKey.CHAPTER_ID) String chapterId,
                                                       @Param(name = ParamKey.COMMENT_IDS) String commentIds);

    /**
     * 作者翻牌
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.COMMENT_ADD)
    public ApiCall<CommentListBean> authorFlip(@Param(name = ParamKey.CHAPTER_ID) String chapterId);

    /** 删除评论
     */
    public Completable clear(@Param(name = ParamKey.COMMENT_ID) String commentId,@Param(name=ParamKey.REASON) String reason);

    /**
     * 替换作者置顶
     */
    @FixedParam(key = ParamKey.DISPLAY_REPLY, value = "1")
    public Completable topByBook(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 替换作者置顶
     */
    @FixedParam(key = ParamKey.DISPLAY_REPLY, value = "1")
    public Completable author$Chapter(@Param(name = ParamKey.CHAPTER_ID) String chapteId);
}
