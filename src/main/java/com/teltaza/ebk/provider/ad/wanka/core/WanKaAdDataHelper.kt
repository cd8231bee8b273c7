/*
 * Supplies batches of WanKa ad items for two separate feeds, a default one and an impel one, each
 * with its own in-memory cache and paging cursor. A request first drains its cache, skipping apps
 * already installed. Only when that falls short does it fetch one page from the API, append the
 * page to the cache and drain again. Fetched items left over stay cached for the next call, and
 * the cursor advances with each page.
 */
package com.teltaza.ebk.provider.ad.wanka.core

import com.teltaza.base.utils.LogUtils
import com.teltaza.ebk.provider.ad.wanka.WanKaAd
import com.teltaza.ebk.provider.ad.wanka.WanKaInstallChecker
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.ad.WanKaAdBean
import io.reactivex.Single

internal class WanKaAdDataHelper {

    private val tag = "WanKaAdDataHelper"

    /**
     * Pending default-feed items not yet handed out; items leave from the front, so they are
     * served in fetch order.
     */
    private val adCache = arrayListOf<WanKaAdBean>()
    /**
     * Replaced by each response's nextCursor, so the following fetch continues after the last page
     * loaded.
     */
    private var adCursor = ""

    private val impelAdCache = arrayListOf<WanKaAdBean>()
    private var adImpelCursor = ""

    /**
     * 默认的还卡数据填充
     */
    fun loadAd(count: Int): Single<ArrayList<WanKaAd>> {
        // A HashSet, so items equal under WanKaAd's equals collapse and the returned order need
        // not match the cache order.
        val result = HashSet<WanKaAd>()
        val cacheStartSize = adCache.size
        moveCacheToResult(adCache, result, count)

        LogUtils.d(
                tag,
                "loadAd from cache cacheStartSize:$cacheStartSize  cacheEndSize:${adCache.size}  count:$count result.size:${result.size} "
        )

        if (result.size >= count) {
            return Single.just(ArrayList(result))
        }

        // Only one page is fetched, so the result can still hold fewer than count items; e.g.
        // count 5 with a cache of 3, one of them installed, gives 2; a page of 10 with none
        // installed then adds 3 and leaves 7 cached.
        return Api.ad().wanKaList(adCursor)
            .build().map {
                adCursor = it.nextCursor
                adCache.addAll(it.list)
                moveCacheToResult(adCache, result, count)

                LogUtils.d(
                        tag, "loadAd from net loadSize:${it.list.size}  cacheEndSize:${adCache.size}" +
                        "  count:$count result.size:${result.size} ")

                ArrayList(result)
            }.doOnError {
                LogUtils.e(tag, "loadAd error", it)
            }
    }

    fun loadImpelAd(count: Int): Single<ArrayList<WanKaAd>> {
        val result = HashSet<WanKaAd>()
        val cacheStartSize = impelAdCache.size
        moveCacheToResult(impelAdCache, result, count)

        LogUtils.d(
                tag,
                "loadImpelAd from cache cacheStartSize:$cacheStartSize  cacheEndSize:${impelAdCache.size}" +
                        "  count:$count result.size:${result.size} "
        )

        if (result.size >= count) {
            return Single.just(ArrayList(result))
        }

        return Api.ad().wankaImpelList(adImpelCursor)
            .build().map {
                adImpelCursor = it.nextCursor
                impelAdCache.addAll(it.list)
                moveCacheToResult(impelAdCache, result, count)

                LogUtils.d(
                        tag, "loadImpelAd from net loadSize:${it.list.size}  cacheEndSize:${impelAdCache.size}"
                        + "  count:$count result.size:${result.size} ")

                ArrayList(result)
            }.onErrorReturnItem(ArrayList())
    }


    /**
     * 把cache列表里面没有安装的放到ad列表里面  过滤掉已安装的应用
     */
    private fun moveCacheToResult(cacheList: ArrayList<WanKaAdBean>, result: HashSet<WanKaAd>, count: Int) {
        // Stops when count is reached or the cache is empty; installed apps are removed from the
        // cache too, so the cache never offers them again.
        while (result.size < count && cacheList.size > 0) {
            val cacheAd = cacheList.removeAt(0)
            if (!WanKaInstallChecker.isInstalled(cacheAd.pkg)) {
                result.add(WanKaAd(cacheAd))
            } else {
                LogUtils.d(tag, "moveCacheToResult ${cacheAd.pkg} 已安装 丢弃")
            }
        }
    }


}
