/*
 * Declares task and reward calls: the task list, ad configuration and ad tasks, score, share and
 * read tasks, series and progress, sign-in and resign, interaction boxes and task rewards. The
 * position constants are ad pos values. sign, resign, isAbleInteractAct and getUserTaskReward
 * carry SIGN or USER_TASK as single labels, the same values that getListV2 and getSignTask list.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.FixedParam;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.ad.AdConfig;
import com.teltaza.ebk.provider.api.bean.comic.ActiveBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;
import com.teltaza.ebk.provider.api.bean.comic.ProcessBean;
import com.teltaza.ebk.provider.api.bean.comic.SeriesTaskBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignResultBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskListBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

import io.reactivex.Completable;

@ApiPath(path = "/Api/Task/")
public interface TaskApi {

    String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Ad position strings; interface fields are implicitly static final constants, which lets
     * AD_POS_TASK serve as an annotation value below.
     */
    String AD_POS_READ = "1";

    String AD_POS_TASK = "2";

    String AD_POS_NOVEL_READ = "3";


    @ApiCache(cacheSeconds = 3600, labels = {Label.BARRAGE_UPDATE
            , Label.USER_TASK, Label.SUBSCRIBE, Label.SIGN})
    DataSourceBuilder<TaskListBean> getListV2();

    DataSourceBuilder<AdConfig> getAdConfig(@ParamKey(name = "adId") String adId);

    /**
     * 阅读广告任务
     */
    @ApiCache(label = Label.BUY_CHAPTER)
    Completable finishAdTask$Read(@ParamKey(name = "pos") String pos,
                                              @ParamKey(name = "sign") String sign,
                                              @ParamKey(name = "bookId") String bookId,
                                              @ParamKey(name = "seqNum") int seqNum);

    /**
     * pos is fixed to AD_POS_TASK, so callers pass only sign. The read-ad variant above takes pos
     * as an argument and is tagged BUY_CHAPTER instead.
     */
    @FixedParam(key = "pos", value = AD_POS_TASK)
    DataSourceBuilder<AwardBean> finishAdTask$Task(@ParamKey(name = "sign") String sign);

    DataSourceBuilder<VideoAdBean> ad(@ParamKey(name = "pos") String adPosToprice);

    Completable doGiveScore();

    Completable doShare();

    Completable doRead();

    DataSourceBuilder<SeriesTaskBean> seriesTask();

    DataSourceBuilder<ProcessBean> getProcess();

    /**
     * The day (yyyy-MM-dd) goes out under the key requestTimeKey.
     */
    @ApiCache(cacheSeconds = 60, labels = Label.SIGN)
    DataSourceBuilder<SignInBean> getSignTask(@ParamKey(name = "requestTimeKey") String day);

    /**
     * The Java parameter is named day but goes out under the key awardId; resign below does the
     * same.
     */
    @ApiCache(label = Label.SIGN)
    DataSourceBuilder<SignResultBean> sign(@ParamKey(name = "awardId") String day);

    @ApiCache(label = Label.SIGN)
    DataSourceBuilder<SignResultBean> resign(@ParamKey(name = "awardId") String day);

    @ApiCache(label = Label.USER_TASK)
    DataSourceBuilder<ActiveBoxBean> isAbleInteractAct();

    //领取任务
    @ApiCache(label = Label.USER_TASK)
    DataSourceBuilder<AwardBean> getUserTaskReward(@ParamKey(name = "type") int type);
}
