/*
 * Keeps a per-day list of at most three books subscribed today and persists it in shared
 * preferences under keys prefixed with the app channel. The timestamp and books fields are shared
 * state: initData loads them when the object is first used. getTodaySubBooks and add start a fresh
 * list whenever the stored time is not today. onLogin subscribes the pending loginToSubBook
 * through SubscribeRepository, then records it with add and posts AutoSubEvent.
 */
package com.ralrodex.cm.data

import com.google.gson.reflect.TypeToken
import com.ralrodex.cm.data.api.SubscribeRepository
import com.teltaza.base.app.Injection
import com.teltaza.base.event.EventBusUtils
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.SpUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.TimeUtils
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean

object TodaySubscriptionMgr {
    /**
     * Capacity of the list: when it is full, add drops the oldest entry, so with A, B, C stored,
     * adding D leaves B, C, D.
     */
    private const val MAX_COUNT = 3
    private const val TIME_KEY = "TodaySubscriptionMgr_TIME"
    private const val BOOKS_KEY = "TodaySubscriptionMgr_books"
    private var timestamp = 0L
    private val books = ArrayList<BookItemBean>()

    init {
        initData()
    }

    /**
     * Replaces the in-memory state with the stored values. A missing or empty JSON string, or a
     * null parse result, leaves the list empty.
     */
    fun initData() {
        books.clear()
        timestamp = SpUtils.getLong(getTimeKey(), 0)
        val string = SpUtils.getString(getBooksKey())
        if (!StringUtils.isEmpty(string)) {
            val list = JsonUtils.fromJson<ArrayList<BookItemBean>>(string, object :
                TypeToken<ArrayList<BookItemBean>>() {}.type)
            list?.let {
                books.addAll(it)
            }
        }
    }

    fun getTodaySubBooks(): ArrayList<BookItemBean> {
        // On a day change this also removes the stored books, so a later initData reads an empty
        // list.
        if (TimeUtils.isNotToday(timestamp)) {
            timestamp = System.currentTimeMillis()
            books.clear()
            SpUtils.putLong(getTimeKey(), timestamp)
            SpUtils.remove(getBooksKey())
        }
        // A copy is returned, so callers cannot change the internal list.
        return ArrayList(books)
    }

    fun add(book: BookItemBean?) {
        if (book == null) {
            return
        }
        if (TimeUtils.isNotToday(timestamp)) {
            timestamp = System.currentTimeMillis()
            SpUtils.putLong(getTimeKey(), timestamp)
            books.clear()
        }
        // Duplicates are found with BookItemBean equality, and a duplicate leaves both the list
        // and storage unchanged.
        if (books.contains(book)) {
            return
        }
        if (books.size >= MAX_COUNT) {
            books.removeAt(0)
        }
        books.add(book)
        // The whole list is rewritten as JSON after every change.
        SpUtils.putString(getBooksKey(), JsonUtils.toJson(books))
    }

    private fun getTimeKey(): String {
        // The channel prefix gives each channel its own stored time and book list.
        return Injection.getAppInject().getChannel() + TIME_KEY
    }

    fun remove(book: BookItemBean?) {
        if (book == null) {
            return
        }
        if (books.remove(book)) {
            SpUtils.putString(getBooksKey(), JsonUtils.toJson(books))
        }
    }

    private fun getBooksKey(): String {
        return Injection.getAppInject().getChannel() + BOOKS_KEY
    }

    /**
     * 登录成功后进行订阅的图书
     */
    var loginToSubBook : BookItemBean? = null

    fun onLogin() {
        val book = loginToSubBook?:return
        SubscribeRepository
            .updateSubscribe(false, book.bookId)
            .observeOn(RxSchedulers.mainThread())
            .subscribe { _ ->
                add(book)
                // This runs only when the subscribe call emits a result; the book is added on the
                // main thread before the event is posted.
                EventBusUtils.post(AutoSubEvent())
            }
    }

    class AutoSubEvent
}
