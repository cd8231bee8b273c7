/*
 * Declares the acclaim endpoints under the /Api/Acclaim/ path as an annotated interface. Each
 * method names its request parameters through ParamKey and returns a DataSrcBuilder for the typed
 * response, except getAwardOfWeekRank, which returns a Completable. Cache annotations set a cache
 * time, labels and an empty-check flag per call. The reads getProps, getRank and getRotation carry
 * the ACCLAIM label, which the doAcclaim write also carries.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.Cache
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.base.data.base.Dict
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips
import com.teltaza.ebk.provider.api.bean.comic.IdentityListBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimActivityBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimAwardBean
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimPropItem
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimResult
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean
import com.teltaza.ebk.provider.api.bean.comic.aid.UserSelfAidBean
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean
import io.reactivex.Completable

/**
 * The path here is the common prefix for every method below. getActivityInfo, getUserHasAward and
 * getAward have no Cache annotation, so they declare no cache settings. getRank, getBookLevel and
 * getTopPos set checkEmpty to false. getRank and getTopPos take the same type and bookId pair and
 * return the same AidBean.
 */
@Api(path = "/Api/Acclaim/")
interface AcclaimApi {

    // 获取点赞活动信息
    fun getActivityInfo(@ParamKey(name = "bookId") bookId: String): DataSrcBuilder<AcclaimActivityBean>

    // 获取点赞道具列表
    @Cache(cacheTime = 3600, labels = intArrayOf(Label.ACCLAIM, Label.RECEIVE_MONTH_CARD_AWARD))
    fun getProps(): DataSrcBuilder<List<AcclaimPropItem>>

    // 点赞
    @Cache(label = Label.ACCLAIM)
    fun doAcclaim(@ParamKey("bookId") bookId: String, @ParamKey("propId") propId: String, @ParamKey("price") price: Int): DataSrcBuilder<AcclaimResult>

    // 获取点赞记录(周冲榜或月贡献榜)
    @Cache(cacheTime = 600, labels = intArrayOf(Label.ACCLAIM), checkEmpty = false)
    fun getRank(@ParamKey(name = "type") type: Int, @ParamKey(name = "bookId") bookId: String):
            DataSrcBuilder<AidBean>

    // 获取是否有资格获取奖励
    fun getUserHasAward(): DataSrcBuilder<IdentityListBean>

    // 领取奖励
    fun getAward(@ParamKey(name = "bookId") bookId: String): DataSrcBuilder<AcclaimAwardBean>

    // 跑马灯通知信息
    @Cache(cacheTime = 60, labels = intArrayOf(Label.ACCLAIM))
    fun getRotation(@ParamKey("bookId") bookId: String): DataSrcBuilder<BaseListBean<AcclaimTips>>

    // 获取当前普通用户的点赞信息
    @Cache(cacheTime = 300)
    fun getUserInfo(@ParamKey("bookId") bookId: String): DataSrcBuilder<UserSelfAidBean>

    // 领取周冲榜奖励
    @Cache(label = Label.GET_IDENTITY_REWARD)
    fun getAwardOfWeekRank(): Completable

    // 获取用户等级
    @Cache(cacheTime = 600, checkEmpty = false)
    fun getBookLevel(@ParamKey(name = "bookId") bookId: String): DataSrcBuilder<Dict>

    // 获取当前榜单排位
    @Cache(checkEmpty = false)
    fun getTopPos(@ParamKey(name = "type") type: Int, @ParamKey(name = "bookId") bookId: String):
            DataSrcBuilder<AidBean>
}
