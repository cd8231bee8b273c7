/*
 * Shows up to four recent books in one row with their covers and names, and opens a book when its
 * slot is tapped. setupItemViews binds the view and then sizes each slot, storing the slot's index
 * in its tag. onSetData fills the slots from itemData.list and hides the ones left over. onClick
 * turns the tapped slot's tag back into a list index, and the tags are set only by
 * layoutBookItems, so it has to run before any click is handled.
 */
package com.bratavik.ebk.read.ui.read

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.router.BaseData
import com.bratavik.ebk.read.dao.BookRecordListBean
import com.teltaza.ebk.book.common.BookNavigator

open class RecentBooksItemView : AbsItemView<BookRecordListBean>() {

    private val bookViewIds = arrayOf(R.id.book_1, R.id.book_2, R.id.book_3, R.id.book_4)

    override fun onCreate() {}

    fun setupItemViews(view: View) {
        bindView(view)

        layoutBookItems()
    }

    /**
     * 布局书的宽高
     */
    fun layoutBookItems() {
        for ((i, id) in bookViewIds.withIndex()) {
            val bookView = itemView.findViewById<View>(id)
            val widthSpace = ViewUtils.dp2px(17F)
            // Five 17dp gaps surround and separate the four covers; if dp2px(17) gives 51 on a
            // 1080px screen, the width is (1080 - 255) / 4 = 206 and the height is 206 * 4 / 3 =
            // 274.
            val bookWidth = (ViewUtils.getScreenSize()[0] - widthSpace * 5) / 4
            val bookHeight = bookWidth * 4 / 3
            bookView.findViewById<ImageView>(R.id.book_cover).let {
                ViewUtils.setViewSize(it, bookWidth, bookHeight)
            }
            with (bookView.findViewById<TextView>(R.id.book_name)) {
                maxWidth = bookWidth
            }
            bookView.findViewById<TextView>(R.id.book_name).setTextColor(Color.WHITE)
            // onClick reads this index to pick the book from itemData.list.
            bookView.tag = i
        }
    }

    /**
     * 更新数据时调用
     */
    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        for ((i, id) in bookViewIds.withIndex()) {
            val bookView = itemView.findViewById<View>(id)
            bookView.setOnClickListener(this)
            val bookInfo = CollectionUtils.getItem(itemData.list, i)
            if (bookInfo != null) {
                bookView.visibility = View.VISIBLE
                bookView.findViewById<ImageView>(R.id.book_cover).loadUrl(bookInfo.bookCover)
                bookView.findViewById<TextView>(R.id.book_name).run { text = bookInfo.bookName }
                bookView.isEnabled = true
            } else {
                // INVISIBLE keeps the slot's space so the filled slots stay in place, and
                // disabling it blocks taps.
                bookView.visibility = View.INVISIBLE
                bookView.isEnabled = false
            }
        }
    }

    /**
     * 打开书
     */
    override fun onClick(view: View) {
        super.onClick(view)

        BookNavigator.openBook(activity, itemData.list[view.tag as Int].bookId, BaseData("阅读尾部"))
    }

    /**
     * Overrides the white name color set in layoutBookItems for all four slots.
     */
    fun setPosition(textColor: Int) {
        bookViewIds.forEach {
            itemView.findViewById<View>(it).findViewById<TextView>(R.id.book_name).setTextColor(textColor)
        }
    }
}
