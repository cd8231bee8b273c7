/*
 * Keeps sticker data in memory. loadSticker fetches the sticker groups, then each group's
 * stickers, splits them into pages, fills a key-to-sticker cache, and publishes the groups only
 * after every request has finished. querySticker answers from that cache when it can. Otherwise it
 * requests the single sticker and queues callbacks, so that concurrent queries for one key share
 * one request.
 */
package com.ralrodex.cm.data.api

import com.teltaza.base.rx.ApiSingleObserver
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.tools.TooFastChecker
import com.teltaza.base.tools.function.MtConsumer
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.JsonUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

object StickerDataMgr {
    /**
     * Filled by both loadSticker and querySticker, and keyed by each bean's stickerKey.
     */
    private val cache = HashMap<String, StickerBean>()
    /**
     * Callbacks waiting on an in-flight request, keyed by the requested key; an entry exists only
     * while its request is outstanding.
     */
    private val pendingCallbacks = HashMap<String, HashSet<MtConsumer<StickerBean>>>()

    val stickerGroups: ArrayList<StickerGroupBean> = ArrayList()
        get() {
            // Reading an empty list starts a load but returns the current empty list, so callers
            // see groups only on a later read.
            if (CollectionUtils.isEmpty(field)) {
                loadSticker()
            }
            return field
        }

    /** 每页贴图数量 */
    private var stickerPageSize = 8


    /**
     * 加载贴图分组信息
     */
    fun loadSticker() {
        // Skips when a load ran within the checker's window or when groups are already present.
        if (tooFastChecker.check() || !CollectionUtils.isEmpty(stickerGroups)) {
            return
        }
        // Captured from the first response so the groups keep server order, whatever order their
        // sticker requests finish in.
        var groups: ArrayList<StickerGroupBean> = ArrayList()//分组信息列表

        ApiServices.getConfigApi().stickerGroups()
                .setForceUpdate(true)
                .build()
                .flatMapPublisher { list ->
                    groups = list
                    // Each group is emitted on its own so its stickers can be fetched in parallel
                    // through flatMap.
                    Flowable.fromIterable(list)
                }
                .flatMap { group ->
                    Single.zip(Single.just(group),
                            ApiServices.getConfigApi().getStickers(group.id).build(),
                            BiFunction<StickerGroupBean, BaseListBean<StickerBean>, StickerGroupBean> { g, stickers->

                                val list = stickers.gList()
                                for (bean in list) {
                                    cache[bean.stickerKey] = bean //按贴图关键字和对象映射存放在内存中
                                }
                                // Splits stickers into pages of stickerPageSize. With 19 stickers
                                // and size 8, the pages are 8, 8 and 3; with exactly 16 there are
                                // two pages, because the fresh empty list is added only when a
                                // sticker arrives.
                                var list1 = ArrayList<StickerBean>()
                                for (bean in list) {
                                    if (list1.isEmpty()) { //新的一页
                                        g.mStickers.add(list1) //将这一页加入分组
                                    }
                                    list1.add(bean) //添加一个
                                    if (list1.size >= stickerPageSize) { //子列表已经满了
                                        list1 = ArrayList() //创建新的子列表
                                    }
                                }
                                // Returns the same group object held in groups, so the pages added
                                // here are visible when doOnComplete publishes it.
                                g
                            }).toFlowable()

                }
                .doOnComplete { stickerGroups.addAll(groups) }
                .subscribe()
    }

    /**
     * 获得贴图数据
     */
    fun querySticker(stickerKey: String, callback: MtConsumer<StickerBean>) {
        if (cache.containsKey(stickerKey)) {
            callback.accept(cache[stickerKey])//存在就直接回调
            return
        }
        // A request for this key is already running, so only the callback is queued.
        if (pendingCallbacks.containsKey(stickerKey)) {//如果取过还没有收到
            val set = pendingCallbacks[stickerKey]
            set?.add(callback)  //添加到即将回调的列表中
            return
        }
        val set = HashSet<MtConsumer<StickerBean>>()
        set.add(callback)
        pendingCallbacks[stickerKey] = set
        // The key is sent as a one-element JSON array, and only the first result is used.
        ApiServices.getConfigApi().sticker(JsonUtils.getJsonArrayStr(arrayOf(stickerKey)))
                .setForceUpdate(true).build().map { list -> list[0] }
                .observeOn(RxSchedulers.mainThread())
                .subscribe(object : ApiSingleObserver<StickerBean>() {
                    override fun onLoadSuccess(stickerBean: StickerBean) {
                        cache[stickerBean.stickerKey] = stickerBean
                        // Looks up by the requested key, while the cache is keyed by the returned
                        // bean's key.
                        val set = pendingCallbacks[stickerKey]
                        if (set != null) {
                            for (e in set) {
                                e.accept(stickerBean)
                            }
                        }
                        pendingCallbacks.remove(stickerKey)
                    }

                    override fun onLoadFail(loadError: LoadException) {
                        loadError.interceptAll()
                        // On failure, the queued callbacks are dropped without being called, so
                        // the next query starts a new request.
                        pendingCallbacks.remove(stickerKey)
                    }
                })
    }

    /** 10 分钟内不重复加载 */
    private val tooFastChecker = TooFastChecker(1000 * 10 * 60)
}
