/*
 * Loads one novel's details from the book API, fills the header views and lets the user put the
 * book on the shelf or start reading it. The book id comes from an extra or from the link's query.
 * The shelf button text follows BookShelfHelper on each resume. The request is held in
 * loadDisposable and disposed in onDestroy, and detail stays null until it succeeds, which the add
 * button waits for.
 */
package com.bratavik.ebk.read.ui.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bratavik.ebk.read.dao.BookShelfBean
import com.bratavik.ebk.read.dao.BookShelfHelper
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setHtmlText
import com.teltaza.base.ui.activity.BaseActivity
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean
import com.teltaza.ebk.provider.router.BaseData
import io.reactivex.disposables.Disposable

/**
 * 小说详情页：书的封面、作者、状态和简介（书籍详情接口），可加入书架、开始阅读。
 * Opened through the route "/read/detail" with the extras of [BookNavigator.openBookDetail].
 */
@Route(path = "/read/detail")
open class BookDetailsActivity : BaseActivity() {

    private lateinit var bookId: String
    private var baseData: BaseData? = null
    private var fromSplash = false
    private var detail: EBookDetailBean? = null
    private var loadDisposable: Disposable? = null

    override fun initActivityConfig(activityConfig: ActivityConfig) {
        super.initActivityConfig(activityConfig)
        activityConfig.hasToolbar = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a link (a web page's: BookDetailsFromH5Activity) names the book in its query
        bookId = intent.getStringExtra(BookNavigator.KEY_BOOK_ID) ?: intent.data?.getQueryParameter(BookNavigator.KEY_BOOK_ID) ?: ""
        // Null when no data was passed; start reading then uses a BaseData for this page.
        baseData = intent.getSerializableExtra(BookNavigator.KEY_DATA) as BaseData?
        fromSplash = intent.getBooleanExtra(BookNavigator.KEY_FROM_SPLASH, false)
        setContentView(R.layout.ebk_book_details_activity)
        setToolbarTitle(R.string.novel_details_title)
        // Both buttons go to this activity's onClick.
        findView<View>(R.id.add_shelf_btn).setOnClickListener(this)
        findView<View>(R.id.start_read_btn).setOnClickListener(this)
        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so a book put on or taken off the shelf on another screen
        // shows correctly on return.
        updateShelfButton()
    }

    override fun getPageName(): String = "小说详情页"

    @SuppressLint("CheckResult")
    private fun loadDetail() {
        // On failure only a toast shows and detail stays null, so the add button does nothing.
        loadDisposable = ApiServices.getBookApi().`getDetail$Novel`(bookId)
                .loadOnMainThread()
                .subscribe({ bean ->
                    detail = bean
                    showDetail(bean)
                }, {
                    ToastUtils.showToast(R.string.load_failed)
                })
    }

    private fun showDetail(bean: EBookDetailBean) {
        findView<ImageView>(R.id.book_cover).loadUrl(bean.bookCover)
        findView<TextView>(R.id.book_name).setHtmlText(bean.bookName)
        findView<TextView>(R.id.book_author).text = ViewUtils.getString(R.string.book_details_author, bean.author)
        val status = ViewUtils.getString(if (bean.isFinish) R.string.book_details_finish else R.string.book_details_not_finish)
        findView<TextView>(R.id.book_status).text = ViewUtils.getString(R.string.novel_details_count, status, bean.chapterCount, bean.wordCount)
        findView<TextView>(R.id.book_resume).setHtmlText(bean.resume)
    }

    /**
     * Reads the shelf on every access; the first use in the process parses the stored shelf.
     */
    private val isInShelf: Boolean
        get() = BookShelfHelper.getsInstance().findBookById(bookId) != null

    private fun updateShelfButton() {
        findView<TextView>(R.id.add_shelf_btn).setText(if (isInShelf) R.string.novel_in_shelf else R.string.novel_add_shelf)
    }

    /**
     * Puts the book on the shelf the way the reader does, stamped with the current time.
     */
    private fun addToShelf(bean: EBookDetailBean) {
        // readTime 0 marks the book as never opened from the shelf, and addTime now makes it the
        // newest entry, so it sorts first; price is stored as 0.
        val shelfBean = BookShelfBean(bean.bookId, bean.bookName, bean.bookCover, bean.resume, bean.chapterCount,
                bean.wordCount, bean.isFinish, bean.updateTime, 0L, System.currentTimeMillis(), bean.author, 0)
        BookShelfHelper.getsInstance().saveBookWithAsync(shelfBean)
        // The text is set directly rather than through isInShelf, because the save runs on an io
        // thread and may not have finished yet.
        findView<TextView>(R.id.add_shelf_btn).setText(R.string.novel_in_shelf)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.add_shelf_btn -> {
                // A click before the details arrive is ignored, and a book already on the shelf is
                // not saved again.
                val bean = detail ?: return
                if (!isInShelf) {
                    addToShelf(bean)
                }
            }
            // seqNum 0: the reader continues where the reading record stopped, or at chapter 1.
            R.id.start_read_btn -> BookNavigator.openBookChapter(this, bookId, 0, baseData ?: BaseData(getPageName()))
        }
    }

    /**
     * Opened by the splash screen (which closed): back leads home.
     */
    override fun onBackPressed() {
        if (fromSplash) {
            // Home opens first, then super closes this screen.
            ActivityNavigator.openHome(this)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the detail request so its callbacks do not touch the views of a destroyed
        // activity.
        loadDisposable?.dispose()
    }
}
