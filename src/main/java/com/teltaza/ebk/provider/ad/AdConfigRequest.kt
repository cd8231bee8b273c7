/*
 * Merges a fetched ad list with its server config and per-position frequency table, both requested
 * in parallel, into AdManager.configMap, then stores today as the load day and saves; the Single
 * emits true only after saving.
 */
package com.teltaza.ebk.provider.ad

import com.teltaza.base.data.bean.ListBean
import com.teltaza.base.rx.LoadException
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.TimeUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.ad.AdBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

object AdConfigRequest : Function<ListBean<AdBean>, Single<Boolean>> {

    override fun apply(t: ListBean<AdBean>): Single<Boolean> = loadAdConfigs(t)

    private fun loadAdConfigs(t: ListBean<AdBean>): Single<Boolean> {
        val beanList = t.list
        // A set, so repeated ids are sent once; an empty list throws here, before any Single
        // exists, so an RxJava caller such as flatMap receives this LoadException as an error.
        val adIds = HashSet(beanList.map { it.id })
        if (adIds.isEmpty()) {
            throw  LoadException(-200, "", "CommonApi.ad().getAdList")
        }
        val adConfig = ApiServices.getAdApi().getAdConfig(JsonUtils.toJson(adIds)).build()
        // A failing frequency request becomes an empty map, so zip still completes and every
        // position uses its default; a failing config request fails the whole Single.
        val freqCfg = ApiServices.getAdApi().freqCfg().build().onErrorReturnItem(HashMap())
        return Single.zip(adConfig, freqCfg, BiFunction { configs, freqCfg ->
            beanList.forEach {
                val adConfig = configs.list.find { adConfig -> it.id == adConfig.id }
                // 获取配置信息并且合并
                if (AdManager.isAdAllowed(adConfig, it.pos)) {
                    // 混合配置信息
                    val realFrequency = if (it.limit == 0) Int.MAX_VALUE else it.limit
                    val realFreq = freqCfg[it.pos.toString()] ?: 0
                    val defaultFreq = if (it.pos == 13) 5 else 3
                    // A limit of 0 means unlimited. Example: position 13 with table value 2 gets
                    // freq max(5, 2) = 5, while another position with value 8 gets max(3, 8) = 8.
                    val adParam = AdParam(adConfig!!, it.pos, realFrequency
                            , freq = defaultFreq.coerceAtLeast(realFreq))
                    AdManager.configMap[adParam.key] = adParam
                }
            }
            LogUtils.i("AdMgr", "loadConfig completed ${AdManager.configMap}")
            AdManager.saveLoadDay(TimeUtils.today())
            AdManager.save()
            true
        })
    }
}
