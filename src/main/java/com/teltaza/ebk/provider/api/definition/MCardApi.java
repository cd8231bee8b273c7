/*
 * Declares the card collection endpoints: series ranks, sharing, details and card lists, book and
 * souvenir albums, exchanges and rewards, drop cards, counts and totals. Reads return a
 * DataSourceBuilder of a bean, a ParamMap or a list, and most cache for between one second and a
 * day. Many of them are tagged CHANGE_IDENTITY and often SIGN, OPEN_BOX, LOGIN or SUBSCRIBE.
 * collectingExchange, setCover, exchange, exchangeCard, getDropCard and resolve carry
 * CHANGE_IDENTITY as their single label, so they and the tagged reads share one number.
 */
package com.teltaza.ebk.provider.api.definition;

import android.support.annotation.IntRange;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;
import com.teltaza.ebk.provider.api.bean.comic.CardBean;
import com.teltaza.ebk.provider.api.bean.comic.CardBookBean;
import com.teltaza.ebk.provider.api.bean.comic.CardBookListBean;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.CardSetCoverBean;
import com.teltaza.ebk.provider.api.bean.comic.CardTomeBean;
import com.teltaza.ebk.provider.api.bean.comic.ProcessBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.card.CollectingBanners;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRankListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionShareBean;

import java.util.ArrayList;

@ApiPath(path = "/Api/MCard/")
public interface MCardApi {


    /**
     * The rank is cached 60 seconds with no label, unlike collectingDetail, which takes the same
     * seriesId.
     */
    @ApiCache(cacheSeconds = 60)
    DataSourceBuilder<CollectionRankListBean> collectingRank(@ParamKey(name = "seriesId") String seriesId);

    //获取图鉴分享信息
    @ApiCache(cacheSeconds = 60 * 60 * 24)
    DataSourceBuilder<CollectionShareBean> shareCollecting(@ParamKey(name = "seriesId") String seriesId);

    //领取图鉴奖励
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<CollectionRewardBean> collectingExchange(@ParamKey(name = "seriesId") String seriesId);

    //获取图鉴系列信息，user/card
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CollectionDetailBean> collectingDetail(@ParamKey(name = "seriesId") String seriesId);

    /**
     * Same labels as collectingDetail, but cached an hour (60 × 60 = 3600 seconds) instead of a
     * minute.
     */
    @ApiCache(cacheSeconds = 60 * 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CardListBean> collectingCardList(@ParamKey(name = "seriesId") String seriesId);

    //系列卡片列表
    @ApiCache(cacheSeconds = 60 * 60 * 24, sharedCache = false)
    DataSourceBuilder<CardListBean> getCardsByUserId(@ParamKey(name = "userId") String userId);

    /**
     * The id argument is named taskId in Java; both ids go out as ints.
     */
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<CardSetCoverBean> setCover(@ParamKey(name = "id") int taskId,
                                                 @ParamKey(name = "seriesId") int seriesId);

    //获取漫画书信息
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CardListBean> bookDetail(@ParamKey(name = "bookId") String bookId);

    //获取漫画书列表
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.SUBSCRIBE})
    DataSourceBuilder<CardBookListBean> subBooksCards();

    //漫画书列表（用于更多我的纪念册场景）
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CardBookListBean> bookList();

    //获取纪念书册信息
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CardBookBean> souvenirCards();

    //兑换以前的图鉴奖励
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<AwardBean> exchange(@ParamKey(name = "seriesId") String seriesId);

    /**
     * Takes the card id as a string under the key id, whereas setCover sends its id as an int.
     */
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<CardDetailBean> exchangeCard(@ParamKey(name = "id") String id);


    //获取奖励盲盒信息
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<BaseListBean<CardBean>> getDropCard(@ParamKey(name = "bookId") String bookId);

    /**
     * Returns an untyped ParamMap cached for one second.
     */
    @ApiCache(cacheSeconds = 1)
    DataSourceBuilder<ParamMap> getBookCardVersion();

    /**
     * Unlike getSeries below, this takes no type, caches 60 seconds rather than an hour, and adds
     * the SIGN and OPEN_BOX labels.
     */
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX})
    DataSourceBuilder<BaseListBean<CardTomeBean>> getSeriesV2();

    /**
     * The Java parameter categoryId is sent under the key seriesId.
     */
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX})
    DataSourceBuilder<CardListBean> getSeriesDetail(@ParamKey(name = "seriesId") int categoryId);

    //resolve
    @ApiCache(label = Label.CHANGE_IDENTITY)
    DataSourceBuilder<ParamMap> resolve(@ParamKey(name = "id") String id,
                                        @ParamKey(name = "count") int count);


    //获取更多纪念册
    @ApiCache(cacheSeconds = 60 * 60, labels = Label.CHANGE_IDENTITY)
    DataSourceBuilder<BaseListBean<CardTomeBean>> getSeries(@ParamKey(name = "type") int type);

    /**
     * getMore, getCardBookDetail and getCardBookList all cache for an hour; only the last two are
     * tagged CHANGE_IDENTITY.
     */
    @ApiCache(cacheSeconds = 3600)
    DataSourceBuilder<CardListBean> getMore(@ParamKey(name = "categoryId") int categoryId);

    @ApiCache(cacheSeconds = 3600, labels = Label.CHANGE_IDENTITY)
    DataSourceBuilder<CardListBean> getCardBookDetail(@ParamKey(name = "categoryId") int categoryId);

    @ApiCache(cacheSeconds = 3600, labels = Label.CHANGE_IDENTITY)
    DataSourceBuilder<BaseListBean<CardTomeBean>> getCardBookList();

    //四种资源获取次数
    @ApiCache(labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.LOGIN})
    DataSourceBuilder<CardLevelListBean> getCardsCount();


    /**
     * 获取积分和相关信息
     */
    @ApiCache(cacheSeconds = 60 * 10)
    DataSourceBuilder<ResumeBean> getMcardResume();


    /**
     * Banners are cached an hour with no label.
     */
    @ApiCache(cacheSeconds = 3600)
    DataSourceBuilder<ArrayList<CollectingBanners>> banners();

    /**
     * Written with the fully qualified Completable type, since this file does not import it.
     * getUserTotal below returns a ProcessBean and has no cache annotation.
     */
    io.reactivex.Completable getTotal();

    DataSourceBuilder<ProcessBean> getUserTotal();

    /**
     * IntRange from the Android support annotations limits level to 0 through 4 for static checks.
     */
    @ApiCache(cacheSeconds = 60, labels = {Label.CHANGE_IDENTITY, Label.SIGN, Label.OPEN_BOX, Label.SUBSCRIBE})
    DataSourceBuilder<CardListBean> myCards(@IntRange(from = 0L, to = 4L) @ParamKey(name = "level") int level);

    /**
     * Per-book count as a ParamMap, cached for one second with no label.
     */
    @ApiCache(cacheSeconds = 1)
    DataSourceBuilder<ParamMap> count(@ParamKey(name = "bookId")String bookId);

}
