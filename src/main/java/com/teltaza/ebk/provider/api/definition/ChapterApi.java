/*
 * Declares the chapter endpoints under one path. They read a chapter's images or details by id, or
 * by book and sequence number, and page or fetch the chapter list. Others cover chapter
 * statistics, up, sharing, batch discounts and voting. Each method returns either a
 * DataSourceBuilder of a bean or a Completable, and its annotations carry the request keys, fixed
 * extra parameters and cache settings. Cache labels come from Label and are shared with other
 * interfaces, such as COMMENT_ADD with the comment endpoints.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.FixedParam;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterReadBean;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.ShareBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BatchDiscount;
import com.teltaza.ebk.provider.api.bean.comic.chapter.ChapterBasicBean;

import io.reactivex.Completable;

import java.util.ArrayList;

@ApiPath(path = "/Api/Chapter/")
public interface ChapterApi {

    //新的图片章节阅读
    @FixedParam(key = "salt", value = "1")
    DataSourceBuilder<ChapterItemBean> getImgPkgInfo(@ParamKey(name = "chapterId") String chapterId);

    //获取章节阅读信息，新的图片章节阅读
    Completable getImgPkgInfo();


    //获取章节阅读信息，新的图片章节阅读（按照章节顺序）
    @ApiCache(cacheSeconds = 3600)
    @FixedParam(key = "salt", value = "1.5")
    DataSourceBuilder<ChapterReadBean> getDetailBySeqNum(@ParamKey(name = "bookId")String bookId,
                                                         @ParamKey(name = "seqNum") int seqNum);

    //阅读页加载数据
    @ApiCache(cacheSeconds = 3600)
    DataSourceBuilder<ChapterBasicBean> getBasicInfo(
            @ParamKey(name = "bookId") String bookId, @ParamKey(name = "seqNum") int chapterSeq);

    /**
     * Pages the list from startChapter for count entries and caches it for an hour. It shares the
     * BUY_CHAPTER label with allList and with TaskApi.finishAdTask$Read, which carries that value
     * as its single label.
     */
    @ApiCache(cacheSeconds = 3600, labels = Label.BUY_CHAPTER)
    DataSourceBuilder<ChapterListBean> getList(
            @ParamKey(name = "bookId") String bookId, @ParamKey(name = "startChapter") int fromSeq,
            @ParamKey(name = "count") int count);

    //全部章节
    @ApiCache(cacheSeconds = 60, labels = Label.BUY_CHAPTER)
    @FixedParam(key = "salt", value = "none")
    DataSourceBuilder<ChapterListBean> allList(@ParamKey(name = "bookId") String bookId);


    /**
     * Takes the same two arguments as getStatistics$read, but fixes gets to a JSON array of praise
     * and read, caches for one second and has no label.
     */
    @ApiCache(cacheSeconds = 1)
    @FixedParam(key = "gets", value = "[\"praise\", \"read\"]")
    DataSourceBuilder<ChapterListBean> getStatistics$list(
            @ParamKey(name = "chapterIds") String chapterId, @ParamKey(name = "bookId") String bookId);

    /**
     * Asks only for the comment figure and, unlike getStatistics$list, is tagged COMMENT_ADD, the
     * same value both CommentApi.add overloads carry.
     */
    @ApiCache(cacheSeconds = 1, labels = Label.COMMENT_ADD)
    @FixedParam(key = "gets", value = "[\"comment\"]")
    DataSourceBuilder<ChapterListBean> getStatistics$read(
            @ParamKey(name = "chapterIds") String chapterId, @ParamKey(name = "bookId") String bookId);

    Completable listToBuy();

    /**
     * Uses the singular label attribute with USER_TASK, a value that TaskApi.getListV2 lists among
     * its labels.
     */
    @ApiCache(label = Label.USER_TASK)
    Completable up(@ParamKey(name = "chapterId") String chapterId,
                                   @ParamKey(name = "bookId") String bookId);

    /**
     * Share data is cached for 86400 seconds, one day.
     */
    @ApiCache(cacheSeconds = 86400)
    DataSourceBuilder<ShareBean> getShare(@ParamKey(name = "chapterId") String chapterId);


    @ApiCache(cacheSeconds = 1800)
    DataSourceBuilder<ArrayList<BatchDiscount>> batchDiscount(@ParamKey(name = "bookId") String bookId);

    /**
     * Cached five minutes (5 × 60 = 300 seconds) and tagged DO_VOTE, the label doVote below
     * carries. TopicsApi repeats this pair keyed by topicsId instead of chapterId.
     */
    @ApiCache(cacheSeconds = 5 * 60, labels = Label.DO_VOTE)
    DataSourceBuilder<VoteListBean> getVote(@ParamKey(name = "chapterId") String chapterId);

    @ApiCache(label = Label.DO_VOTE)
    DataSourceBuilder<CostResult> doVote(@ParamKey(name = "chapterId") String chapterId,
                                         @ParamKey(name = "voteId") String voteId,
                                         @ParamKey(name = "itemId") String itemId,
                                         @ParamKey(name = "count") int count);
}
