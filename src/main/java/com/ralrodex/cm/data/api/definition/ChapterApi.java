/*
 * Declares the chapter endpoints as interface methods whose annotations carry all the request
 * details: each @Param binds an argument to a ParamKey name, each @FixedParam adds a constant key
 * and value, and @Cache either sets a lifetime in ExpTime seconds with labels or names a label to
 * invalidate. Methods returning ApiCall yield a typed bean, while those returning Completable only
 * signal completion. Labels tie cached reads to the calls that invalidate them: getVote carries
 * DO_VOTE, which doVote invalidates, and up invalidates USER_TASK, a label that none of these
 * reads carry.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ChapterItemBean;
import com.ralrodex.cm.data.bean.ChapterListBean;
import com.ralrodex.cm.data.bean.ChapterReadBean;
import com.ralrodex.cm.data.bean.CostResult;
import com.ralrodex.cm.data.bean.ShareBean;
import com.ralrodex.cm.data.bean.VoteListBean;
import com.ralrodex.cm.data.bean.chapter.BatchDiscount;
import com.ralrodex.cm.data.bean.chapter.ChapterBasicBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.FixedParam;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

import java.util.ArrayList;

/**
 * No domain attribute is set here, unlike EventApi and SearchApi. getList (one hour) and allList
 * (one minute) both carry BUY_CHAPTER (10001), yet nothing in this interface invalidates that
 * label, so within this module only their expiry ends them. The two getStatistics methods take
 * identical arguments and differ only in the fixed gets array, and each is cached for one second.
 */
@ApiModule(path = "/Api/Chapter/")
public interface ChapterApi {
    /**
     * 获取章节列表
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = Label.BUY_CHAPTER)
    public ApiCall<ChapterListBean> getList(@Param(name = ParamKey.BOOK_ID) String bookId,
                                            @Param(name = ParamKey.START_CHAPTER) int startChapter,
                                            @Param(name = ParamKey.COUNT) int count);

    /**
     * 获取全部章节列表
     */
    @Cache(expire = ExpTime.ONE_MINUTE, labels = Label.BUY_CHAPTER)
    @FixedParam(key = ParamKey.SALT, value = "none")
    public ApiCall<ChapterListBean> allList(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 点赞
     */
    @Cache(invalidate = Label.USER_TASK)
    public Completable up(@Param(name = ParamKey.CHAPTER_ID) String chapterId,
                  @Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 阅读点赞、评论
     */
    @FixedParam(key = ParamKey.GETS, value = "[\"praise\", \"comment\"]")
    @Cache(expire = ExpTime.ONE_SECOND)
    public ApiCall<ChapterListBean> getStatistics$read(@Param(name = ParamKey.CHAPTER_IDS) String chapterIds,
                                                       @Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 列表点赞、阅读
     */
    @FixedParam(key = ParamKey.GETS, value = "[\"praise\", \"read\"]")
    @Cache(expire = ExpTime.ONE_SECOND)
    public ApiCall<ChapterListBean> getStatistics$list(@Param(name = ParamKey.CHAPTER_IDS) String chapterIds,
                                                       @Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 通过seq获取原始数据信息
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    @FixedParam(key = ParamKey.SALT, value = "1.5")
    public ApiCall<ChapterReadBean> getDetailBySeqNum(@Param(name = ParamKey.BOOK_ID) String bookId,
                                                      @Param(name = ParamKey.SEQ_NUM) int seqNum);

    /**
     * 通过seq获取除正文外的信息
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<ChapterBasicBean> getBasicInfo(@Param(name = ParamKey.BOOK_ID) String bookId,
                                                  @Param(name = ParamKey.SEQ_NUM) int seqNum);

    /**
     * 获取图片
     */
    @FixedParam(key = ParamKey.SALT, value = "1")
    public ApiCall<ChapterItemBean> getImgPkgInfo(@Param(name = ParamKey.CHAPTER_ID) String chapterId);

    public Completable getImgPkgInfo();


    /**
     * 获取章节投票
     */
    @Cache(expire = ExpTime.FIVE_MINUTE, labels = Label.DO_VOTE)
    public ApiCall<VoteListBean> getVote(@Param(name = ParamKey.CHAPTER_ID) String chapterId);

    /**
     * 投票，赞赏
     */
    @Cache(invalidate = Label.DO_VOTE)
    public ApiCall<CostResult> doVote(@Param(name = ParamKey.CHAPTER_ID) String chapterId,
                                      @Param(name = ParamKey.VOTE_ID) String voteId,
                                      @Param(name = ParamKey.ITEM_ID) String itemId,
                                      @Param(name = ParamKey.COUNT) int count);

    /**
     * 批次折扣
     */
    @Cache(expire = ExpTime.HALF_HOUR)
    public ApiCall<ArrayList<BatchDiscount>> batchDiscount(@Param(name = ParamKey.BOOK_ID) String bookId);

    /**
     * 批量购买
     */
    public Completable listToBuy();

    /**
     * 获取章节分享信息
     */
    @Cache(expire = ExpTime.ONE_DAY)
    public ApiCall<ShareBean> getShare(@Param(name = ParamKey.CHAPTER_ID) String chapterId);
}
