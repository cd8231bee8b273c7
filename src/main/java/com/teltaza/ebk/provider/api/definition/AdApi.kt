/*
 * Declares the ad endpoints under /Api/ad/: the ad list, two cursor-paged wanka lists, config,
 * frequency and state reads, and install reporting. Calls that fetch data return DataSrcBuilder,
 * and report-only calls return Completable. Per their comments, incrAwardTimes and getAward are
 * each followed by a call to the other after a successful report.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.Cache
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.net.DefaultParam
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.base.data.base.Dict
import com.teltaza.base.data.bean.ListBean
import com.teltaza.ebk.provider.api.bean.ad.AdBean
import com.teltaza.ebk.provider.api.bean.ad.AdConfig
import com.teltaza.ebk.provider.api.bean.ad.WanKaAdList
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean
import io.reactivex.Completable

@Api(path = "/Api/ad/")
interface AdApi {

    // 广告列表,蛋券墙&赚蛋列表
    @Cache(cacheTime = 3600)
    fun getList(): DataSrcBuilder<ListBean<AdBean>>

    /**
     * Both wanka lists take an opaque cursor string and send count as 20 through a default
     * parameter, so callers cannot change the page size per call.
     */
    @DefaultParam(name = "count", value = "20")
    fun wanKaList(@ParamKey("cursor") cursor: String): DataSrcBuilder<WanKaAdList>

    @DefaultParam(name = "count", value = "20")
    fun wankaImpelList(@ParamKey("cursor") cursor: String): DataSrcBuilder<WanKaAdList>

    /**
     * ids is a single string parameter, and the AdConfig list it returns is cached with the same
     * time as getList.
     */
    @Cache(cacheTime = 3600)
    fun getAdConfig(@ParamKey("ids") ids: String): DataSrcBuilder<ListBean<AdConfig>>

    /**
     * Returns a map from string keys to integer values and declares no cache settings.
     */
    fun freqCfg(): DataSrcBuilder<HashMap<String, Int>>

    /**
     * 介入状态获取
     */
    fun impelAdState(): DataSrcBuilder<Dict>

    fun getAdProcess(): DataSrcBuilder<TaskRecommendBean>

    /**
     * 广告上报
     * type (int)
     * 1: 广告下载开始
     * 2：广告下载成功
     * 3: 广告安装成功
     * pkg (string)
     * def getPackageName()
     */
    fun statistics(@ParamKey(name = "type") type: Int, @ParamKey(name = "pkg") pkg: String): Completable

    // 安装完成上报,上报成功后调用发奖接口
    fun incrAwardTimes(@ParamKey("pkg") pkg: String, @ParamKey("time") time: String, @ParamKey("sign") sign: String):
            Completable

    //广告安装后,联运sdk发奖接口,上报成功后调incrAwardTimes
    fun getAward(@ParamKey("pkg") pkg: String, @ParamKey("source") source: String): Completable

    /**
     * These values are the type codes that statistics accepts, as its comment lists: 1 download
     * start, 2 download success, 3 installed.
     */
    companion object {
        const val TYPE_DOWNLOAD_START = 1
        const val TYPE_DOWNLOAD_SUCCESS = 2
        const val TYPE_INSTALLED = 3
    }
}
