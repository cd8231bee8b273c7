package com.teltaza.ebk.book.common

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.bratavik.ebk.read.ui.history.HistoryActivity
import com.ralrodex.cm.ActivityNavigator
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.ui.category.CategoryActivity
import com.teltaza.ebk.book.ui.list.BookListActivity
import com.ralrodex.cm.ui.rank.RankActivity
import com.teltaza.ebk.provider.router.BaseData

/**
 * Opens the screens of the novel module: through the router where the module declares a route
 * ("/read/detail", "/read/read", "/read/bookshelf", "/book/search"), else by class.
 */
object BookNavigator {

    const val KEY_BOOK_ID = "bookId"
    const val KEY_SEQ_NUM = "seqNum"
    /** The screen's data: its [BaseData], or the [BookListProtocol] of [BookListActivity]. */
    const val KEY_DATA = "data_key"
    const val KEY_FROM_SPLASH = "from_splash"

    /** The book's detail page; [fromSplash] when the splash screen, which then closes, opens it. */
    @JvmStatic
    @JvmOverloads
    fun openBookDetail(activity: Activity, bookId: String, data: BaseData, fromSplash: Boolean = false) {
        ARouter.getInstance().build("/read/detail")
            .withString(KEY_BOOK_ID, bookId)
            .withSerializable(KEY_DATA, data)
            .withBoolean(KEY_FROM_SPLASH, fromSplash)
            .navigation(activity)
    }

    /** Opens a book: its detail page. */
    @JvmStatic
    fun openBook(activity: Activity, bookId: String, data: BaseData) = openBookDetail(activity, bookId, data)

    /** Reads the book at chapter [seqNum]. */
    @JvmStatic
    fun openBookChapter(activity: Activity, bookId: String, seqNum: Int, data: BaseData) {
        ARouter.getInstance().build("/read/read")
            .withString(KEY_BOOK_ID, bookId)
            .withInt(KEY_SEQ_NUM, seqNum)
            .withSerializable(KEY_DATA, data)
            .navigation(activity)
    }

    /** A book list. */
    @JvmStatic
    fun open(activity: Activity, protocol: BookListProtocol) {
        activity.startActivity(Intent(activity, BookListActivity::class.java).putExtra(KEY_DATA, protocol))
    }

    @JvmStatic
    fun openBookshelf(activity: Activity) {
        ARouter.getInstance().build("/read/bookshelf").navigation(activity)
    }

    @JvmStatic
    fun openCategory(activity: Activity) {
        activity.startActivity(Intent(activity, CategoryActivity::class.java))
    }

    @JvmStatic
    fun openRank(activity: Activity) {
        activity.startActivity(Intent(activity, RankActivity::class.java))
    }

    /** The list of new books. */
    @JvmStatic
    fun openSelect(activity: Activity) {
        open(activity, BookListProtocol(1, "", ViewUtils.getString(R.string.book_list_new)))
    }

    /** The books the user has read. */
    @JvmStatic
    fun openHistory(activity: Activity) {
        activity.startActivity(Intent(activity, HistoryActivity::class.java))
    }

    /** A web page. */
    @JvmStatic
    fun openLink(activity: Activity, url: String) {
        ActivityNavigator.openLinkWeb(activity, url, "")
    }

    @JvmStatic
    fun openSearch(activity: Activity, data: BaseData) {
        ARouter.getInstance().build("/book/search")
            .withSerializable(KEY_DATA, data)
            .navigation(activity)
    }
}
