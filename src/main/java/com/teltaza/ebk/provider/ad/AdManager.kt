package com.teltaza.ebk.provider.ad

import android.app.Activity
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.SpUtils
import com.teltaza.base.utils.TimeUtils
import com.teltaza.base.widgets.dialog.MTDialog
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallImgAD
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.ad.AdConfig
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The app's ad switches: which ad positions are on (1 splash, 2 bookshelf, 3 book list, 4
 * subscriptions, 7 leaving the reader, 10/11 chapter end, 12/13 novel lists, 101-103 reward
 * videos), loaded once a day from the app's server and kept in preferences, and the loaders that
 * request the ads of a position from the platform the router finds.
 */
object AdManager {

    private const val TAG = "AdMgr"
    private const val KEY_CONFIGS = "AdMgr_CONFIGS"
    private const val KEY_LOAD_DAY = "AdMgr_LOAD_DAY"

    /** The interstitial position, shown in a dialog over the current screen. */
    private const val POS_INTERACTION = 7

    /** The config of each enabled position, by [AdParam.key]. */
    @JvmField
    val configMap = HashMap<String, AdParam>()

    private var interceptor: NotShowAdInterceptor? = null

    /** The ads delivered to the screens, released when memory runs low. */
    private val loadedAds = ArrayList<NativeAd>()

    /**
     * Reads the configs saved today, or loads them from the server when none were loaded today.
     */
    @JvmStatic
    fun init() {
        if (configMap.isEmpty() && getLoadDay() == TimeUtils.today()) {
            JsonUtils.parseList(SpUtils.getString(KEY_CONFIGS), AdParam::class.java)
                ?.forEach { configMap[it.key] = it }
        }
        ImpelAdState.initState()
        if (getLoadDay() == TimeUtils.today()) {
            return
        }
        ApiServices.getAdApi().getList().build()
            .flatMap(AdConfigRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ LogUtils.i(TAG, "ad configs loaded") },
                { LogUtils.e(TAG, "ad configs not loaded", it) })
    }

    /** [init], and on the home screen the interstitial ad when its position is on. */
    @JvmStatic
    fun init(activity: Activity, showInteractionAd: Boolean) {
        init()
        if (showInteractionAd && isAdEnabled(POS_INTERACTION)) {
            showAd(createAdLoader(activity), createAdParam(POS_INTERACTION, activity.localClassName), activity)
        }
    }

    /** A position is allowed when the server gave it a config with a platform slot. */
    fun isAdAllowed(adConfig: AdConfig?, pos: Int): Boolean {
        val allowed = adConfig != null && !adConfig.slotId.isNullOrEmpty()
        LogUtils.i(TAG, "pos $pos allowed $allowed")
        return allowed
    }

    fun saveLoadDay(day: Int) {
        SpUtils.putInt(KEY_LOAD_DAY, day)
    }

    private fun getLoadDay() = SpUtils.getInt(KEY_LOAD_DAY, 0)

    /** Saves the configs, so that later starts of the day read them without a request. */
    fun save() {
        SpUtils.putString(KEY_CONFIGS, JsonUtils.toJson(ArrayList(configMap.values)))
    }

    /**
     * Whether ads of [pos] are shown: the position has a config, the interceptor (a month card
     * member, a version under review) lets it through and the session is under its limit.
     */
    @JvmStatic
    fun isAdEnabled(pos: Int): Boolean {
        val config = configMap[pos.toString()] ?: return false
        return interceptor?.isNotShowAd(pos) != true && AdSessionManager.isUnderLimit(pos, config.limit)
    }

    /** The config of an enabled position. */
    @JvmStatic
    fun getAdConfig(pos: Int): AdParam {
        return configMap[pos.toString()] ?: throw IllegalStateException("ad position $pos has no config")
    }

    /** The config of [key], or null when the position is off; [unchecked] skips the switches. */
    @JvmStatic
    fun getAdMeta(key: String, unchecked: Boolean): AdParam? {
        val param = configMap[key] ?: return null
        return if (unchecked || isAdEnabled(param.pos)) param else null
    }

    /** A request for [pos] shown on [pageName], from the position's config. */
    @JvmStatic
    fun createAdParam(pos: Int, pageName: String): AdParam {
        return getAdConfig(pos).copy(pageName = pageName)
    }

    @JvmStatic
    fun createAdLoader(activity: Activity): NativeAdLoader = NativeAdLoader(activity)

    /**
     * Loads [count] ads of [pos] as list items; fails when the position is off or no ad came.
     */
    @JvmStatic
    @JvmOverloads
    fun loadAds(activity: Activity, pos: Int, count: Int, pageName: String,
                loader: NativeAdLoader? = null): Single<ArrayList<Any>> {
        if (!isAdEnabled(pos)) {
            return Single.error(IllegalStateException("ad position $pos is off"))
        }
        val param = createAdParam(pos, pageName)
        param.count = count
        return Single.fromObservable(AdListObservable(loader ?: createAdLoader(activity), param))
            .doOnSuccess { items ->
                AdSessionManager.onAdsDelivered(pos, items.size)
                items.forEach { item ->
                    when (item) {
                        is FeedViewAD -> loadedAds.add(item.mAd)
                        is FeedSmallImgAD -> loadedAds.add(item.mAd)
                    }
                }
            }
    }

    /** Shows the interstitial ad of [param] in a dialog over [activity]; a click closes it. */
    @JvmStatic
    fun showAd(loader: NativeAdLoader, param: AdParam, activity: Activity) {
        val dialog = MTDialog(activity)
        loader.setAdListener(InteractionAdClickListener(dialog))
        loader.load(param, InteractionAdListener(activity, dialog))
    }

    @JvmStatic
    fun setInterceptor(interceptor: NotShowAdInterceptor) {
        this.interceptor = interceptor
    }

    /** Forgets the load day, so that the next [init] loads the configs again. */
    @JvmStatic
    fun reset() {
        SpUtils.putInt(KEY_LOAD_DAY, 0)
    }

    /** The user's membership changed (a month card was bought): the interceptor reads it again. */
    @JvmStatic
    fun update() {
        interceptor?.initConfig()
    }

    @JvmStatic
    fun releaseAds() {
        loadedAds.forEach { it.destroy() }
        loadedAds.clear()
    }

    /** The account changed: the ads and switches of the last user are dropped. */
    @JvmStatic
    fun release() {
        releaseAds()
        configMap.clear()
        reset()
        update()
        ImpelAdState.initState()
    }
}
