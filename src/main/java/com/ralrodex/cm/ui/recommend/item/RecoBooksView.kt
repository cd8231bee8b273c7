/*
 * Fills books_container with one inflated cell per book of the BookList. Each cell shows the
 * book's vertical cover and name, and a click on it calls openBook. The cells are rebuilt only
 * when the data changed. openBook first reports the book's recommendation string to Umeng when it
 * has one, then opens the book through BookNavigator.
 */
package com.ralrodex.cm.ui.recommend.item

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.recommend.BookList
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean
import com.teltaza.ebk.provider.router.BaseData

/**
 * One row of three books of a module: cover and name of each; a click opens the book.
 */
class RecoBooksView : AbsItemView<BookList>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_books_view)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        // With unchanged data the existing cells are kept, rather than torn down and inflated
        // again.
        if (!dataChanged) {
            return
        }
        val container = findViewById<LinearLayout>(R.id.books_container)!!
        // Clears the previous cells first, so a rebind replaces the row instead of appending to
        // it.
        container.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        itemData.forEach { book ->
            val cell = inflater.inflate(R.layout.bookm_books_view_item, container, false)
            cell.findViewById<ImageView>(R.id.book_cover).loadUrl(book.coverList.bookCoverVertical)
            cell.findViewById<TextView>(R.id.book_name).text = book.bookName
            cell.setOnClickListener { openBook(book) }
            container.addView(cell)
        }
    }

    private fun openBook(book: EBookItemBean) {
        // When StringUtils reports the string empty, no statistics event is sent and the book
        // still opens.
        if (!StringUtils.isEmpty(book.mRecommendStStr)) {
            UmengStatistics.getInstance().novelRecommendClick(book.mRecommendStStr)
        }
        BookNavigator.openBook(activity, book.bookId, BaseData(""))
    }
}
