/*
 * Drives the data lifecycle of one page and reports each step to an IPageView. onPageCreated and
 * onPageVisibleToUser call loadPageData, which subscribes to the subclass's getPageDataSrc and
 * stores a successful result in pageData. It then stamps dataLoadedTimestamp and hands the data to
 * onPageDataUpdated, or routes a failure through interceptLoadPageDataError. loadMoreData fetches
 * the next page by cursor and merges it into pageData. Every subscription is tracked in
 * pageComposite, which onPageDestroy disposes along with the pending loading indicator.
 */
package com.teltaza.base.presenter

import com.teltaza.base.common.ResultCodes
import com.teltaza.base.data.cache.CacheManager
import com.teltaza.base.data.bean.IListBean
import com.teltaza.base.presenter.view.IPageView
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.rx.RxUtils
import com.teltaza.base.tools.TooFastChecker
import com.teltaza.base.tools.DelayTask
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.StringUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

abstract class AbsPagePresenter<D>(private val pageView: IPageView) {

    /**
     * Stays 0 until the first success, becomes the current millis after each success, and is set
     * to -1 by clearPageData. Because isFirstLoadData tests for values of 0 or less, clearing the
     * page makes the next check load again.
     */
    var dataLoadedTimestamp: Long = 0
        private set
    var pageData: D? = null

    protected var tag: String = javaClass.simpleName
    val pageComposite = CompositeDisposable()
    private var loadDisposable: Disposable? = null
    private var loadMoreDisposable: Disposable? = null
    private val tooFastChecker = TooFastChecker()
    /**
     * True only while a load started in onPageCreated is waiting for the first
     * onPageVisibleToUser, so that call skips one duplicate load.
     */
    private var loadOnCreated = false
    private val delayLoading = DelayTask()

    var isForceUpdate = false
        private set

    val isFirstLoadData: Boolean
        get() = dataLoadedTimestamp <= 0

    /**
     * Milliseconds to wait before showing the loading indicator. Both observer callbacks cancel
     * delayLoading, so a response arriving within 500 ms never shows the indicator.
     */
    protected open fun getLoadingDelayTime(): Int = 500

    /**
     * The merger receives the old page first and the newly fetched page second, in the order that
     * zipWith passes them in loadMoreData.
     */
    protected open fun getMoreDataMerger(): BiFunction<D, D, D> {
        return PageDataMerger<D>()
    }

    // 需要检查的标签，由子类提供
    protected open fun getAttentionLabels(): IntArray? {
        return null
    }


    /**
     * 在这里完成如启动网络等初始动作
     */
    open fun onPageCreated() {
        // 标记在onCreate中已开始加载，在下次onResume中不用继续
        loadOnCreated = loadPageData(false)
    }

    fun onPageInvisibleToUser() {

    }


    /**
     * 在这里加载页面数据
     */
    open fun onPageVisibleToUser() {
        if (loadOnCreated) {
            //如果在OnCreate中已开始加载，就不用在这里了
            loadOnCreated = false
        } else {
            loadPageData(false)
        }
    }

    open fun onPageDestroy() {
        delayLoading.cancel()
        pageComposite.dispose()
    }

    /**
     * Returns true only if a request was started. A non-forced call stops if a load is already
     * running, if no load is needed, or if calls come too fast; a forced call skips all three
     * checks. Because of short-circuiting, isNeedLoadPageData, which may clear the page data, is
     * read only when nothing is loading.
     */
    open fun loadPageData(isForceUpdate: Boolean): Boolean {
        LogUtils.d(tag, "loadPageData  start  isForceUpdate:" + isForceUpdate)
        //如果正在加载数据，就不开始
        if (!isForceUpdate && (isPageDataLoading || !isNeedLoadPageData)) {
            LogUtils.d(tag, "loadPageData  return : " + isPageDataLoading)
            return false
        }
        if (tooFastChecker.isTooFast && !isForceUpdate) {
            LogUtils.d(tag, "loadPageData  return: isTooFast")
            return false
        }
        // Cancels both running requests, so a stale first page or a load-more result cannot arrive
        // and overwrite the data from this load.
        stopLoading()
        stopLoadMore()
        this.isForceUpdate = isForceUpdate
        // The subscribe hook schedules the loading indicator, but toShowLoading does nothing when
        // data is already shown.
        loadDisposable = getPageDataSrc(this.isForceUpdate, false)
                .doOnSubscribe { disposable -> toShowLoading() }
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(object : LoadSingleObserver<D>(pageComposite) {
                    override fun onLoadSuccess(result: D) {
                        tooFastChecker.reset()
                        delayLoading.cancel()
                        pageView.hideLoading()
                        pageView.setLoadState(0)
                        processSuccess(result)
                    }

                    override fun onLoadFailed(error: LoadException) {
                        tooFastChecker.reset()
                        delayLoading.cancel()
                        pageView.hideLoading()
                        pageView.setLoadState(1)
                        interceptLoadPageDataError(error)
                    }
                })
        return true
    }

    protected abstract fun getPageDataSrc(isUpdate: Boolean, isLoadMore: Boolean): Single<out D>

    protected abstract fun onPageDataUpdated(newDatas: D, isByForceUpdate: Boolean, isLoadMore: Boolean)

    protected open val isNeedLoadPageData: Boolean
        get() = isFirstLoadData || isLabelUpdate

    /**
     * 获取服务器支持分页加载的页码字段，没有时返回空串
     */
    protected fun getCursor(isLoadMore: Boolean): String {
        // First loads always get "". For load-more, the cursor comes from the current page when it
        // is an IListBean, and a null cursor also becomes "".
        val cursor = if (isLoadMore && pageData is IListBean<*>) (pageData as IListBean<*>).gNextCursor() else null
        return cursor ?: ""
    }

    /**
     * Returns true only if a request was started. Load-more state 2 means there is no cursor, 1
     * means the request was blocked or failed, and 0 means it succeeded.
     */
    fun loadMoreData(): Boolean {
        LogUtils.d(tag, "loadMoreData  start")
        if (!hasMoreData()) {
            pageView.setLoadMoreState(2)
            return false
        }
        //如果正在加载数据，就不开始
        if (isPageDataLoading || isMoreDataLoading) {
            pageView.setLoadMoreState(1)
            return false
        }
        //检测点击过快
        if (tooFastChecker.isTooFast) {
            pageView.setLoadMoreState(1)
            return false
        }
        val oldPage = pageData
        if (CollectionUtils.isEmpty(oldPage)) {
            pageView.setLoadMoreState(1)
            return false
        }
        // Snapshots the current page and waits for the next one, then stores the merged result.
        // The request reuses the isForceUpdate flag from the last loadPageData call, and it is not
        // started when the current page is empty.
        loadMoreDisposable = Single.just<D>(oldPage!!)
                .zipWith(getPageDataSrc(isForceUpdate, true), getMoreDataMerger())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(object : LoadSingleObserver<D>(pageComposite) {
                    override fun onLoadSuccess(newPage: D) {
                        tooFastChecker.reset()
                        pageView.setLoadMoreState(0)
                        pageData = newPage
                        onPageDataUpdated(newPage, isForceUpdate, true)
                    }

                    override fun onLoadFailed(error: LoadException) {
                        tooFastChecker.reset()
                        pageView.setLoadMoreState(1)
                        onLoadMoreFail(error)
                        // A load-more failure is always intercepted here, after the subclass hook
                        // has run.
                        error.intercept()
                    }
                })
        return true
    }

    open fun hasMoreData(): Boolean {
        return !StringUtils.isEmpty(getCursor(true))
    }

    protected open fun onLoadMoreFail(error: LoadException) {

    }

    /**
     * 关注的标签是否有数据过期
     */
    private val isLabelUpdate: Boolean
        get() {
            // Each label is checked on its own against the last load time, with no early exit. Any
            // expired label above 10000 clears pageData. After that, the remaining labels in the
            // same loop are checked against a timestamp of -1.
            val tags = getAttentionLabels()
            var expired = false
            if (tags != null && tags.size > 0) {
                for (tag in tags) {
                    if (CacheManager.getInstance().isExpired(intArrayOf(tag), dataLoadedTimestamp)) {
                        if (tag > 10000) {
                            //清空原数据
                            clearPageData()
                        }
                        expired = true
                    }
                }
            }
            return expired
        }

    /**
     * A load counts as running while loadDisposable is non-null and not yet disposed.
     */
    val isPageDataLoading: Boolean
        get() = !RxUtils.isDisposedOrNull(loadDisposable)

    val isMoreDataLoading: Boolean
        get() = !RxUtils.isDisposedOrNull(loadMoreDisposable)

    private fun stopLoading() {
        if (!isPageDataLoading) {
            return
        }
        // RxJava's CompositeDisposable.remove also disposes the removed item, so this call cancels
        // the request.
        remove(loadDisposable)
        loadDisposable = null
    }

    private fun stopLoadMore() {
        if (!isMoreDataLoading) {
            return
        }
        remove(loadMoreDisposable)
        loadMoreDisposable = null
    }

    open val isPageDataEmpty: Boolean
        get() = CollectionUtils.isEmpty(pageData)

    protected open fun clearPageData() {
        pageData = null
        dataLoadedTimestamp = -1
    }

    protected fun toShowLoading() {
        if (!isPageDataEmpty) {
            return
        }
        // With the default of 500 ms, the indicator appears only if no result has arrived 500 ms
        // after subscription.
        delayLoading.postDelayed(Runnable { pageView.showLoading() }, getLoadingDelayTime().toLong())
    }

    private fun processSuccess(result: D) {
        // pageData must be assigned first because isPageDataEmpty reads it. The timestamp is set
        // even for an empty result, so an empty page counts as loaded and is not fetched again
        // unless a watched label expires.
        pageData = result
        if (isPageDataEmpty) {
            pageView.showEmpty()
        } else {
            onPageDataUpdated(result, isForceUpdate, false)
        }
        dataLoadedTimestamp = System.currentTimeMillis()
    }

    /**
     * 自由定制出错时显示的页面
     *
     * @param loadError 错误
     */
    protected open fun interceptLoadPageDataError(loadError: LoadException) {
        // NO_DATA and EMPTY_RESULT drop the data and show the empty view, and banned codes show
        // the banned view. Warning codes are handled only when nothing is shown; otherwise the
        // error stays unintercepted. Every other error goes to processError, and the empty view
        // appears only if that hook did not intercept it and no data is present. A failure leaves
        // dataLoadedTimestamp unchanged, so a page that never loaded retries when it next becomes
        // visible.
        if (loadError.errorCode == ResultCodes.NO_DATA) {
            pageData = null
            pageView.showEmpty()
            loadError.intercept()
        } else if (ResultCodes.isBannedCode(loadError.errorCode)) {
            pageView.showBanned()
            loadError.intercept()
        } else if (ResultCodes.isWarningCode(loadError.errorCode)) {
            if (isPageDataEmpty) {
                pageView.showWarning()
                loadError.intercept()
            }
        } else if (loadError.errorCode == ResultCodes.EMPTY_RESULT) {
            pageData = null
            pageView.showEmpty()
            loadError.intercept()
        } else {
            processError(loadError)
            if (isPageDataEmpty && !loadError.isIntercepted) {
                pageView.showEmpty()
            }
        }
    }

    protected open fun processError(loadError: LoadException) {

    }

    /**
     * Returns false for null, and otherwise returns the composite's own answer.
     */
    fun add(disposable: Disposable?): Boolean {
        return disposable != null && pageComposite.add(disposable)
    }

    protected fun remove(disposable: Disposable?): Boolean {
        return disposable != null && pageComposite.remove(disposable)
    }
}
