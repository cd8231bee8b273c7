/*
 * Shows one BookRecordBean as a reading-history row and opens that book when the row is tapped.
 * onSetData fills in the cover, author, last-read date, book name and chapter line from the
 * record. onClick first lets the base class handle the click, then opens the book through
 * BookNavigator and logs a history-click statistics event with the book name.
 */
package com.bratavik.ebk.read.ui.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setHtmlText
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.router.BaseData
import com.teltaza.ebk.book.common.BookNavigator
import com.bratavik.ebk.read.dao.BookRecordBean
import com.teltaza.base.utils.StringUtils

class HistoryItemView : AbsItemView<BookRecordBean>() {
    override fun onCreate() {
        setContentView(R.layout.ebk_history_item_view);
        mItemView.setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<ImageView>(R.id.book_cover).loadUrl(mItemData.bookCover)
        mItemView.findViewById<TextView>(R.id.book_author).setHtmlText(mItemData.author)
        mItemView.findViewById<TextView>(R.id.last_read_time).setHtmlText(StringUtils.dateConvert(mItemData.lastRead / 1000, "yyyy-MM-dd"))
        mItemView.findViewById<TextView>(R.id.book_name).setHtmlText(mItemData.bookName)
        mItemView.findViewById<TextView>(R.id.book_name).setHtmlText(mItemData.bookName)
        // StringUtils.format combines chapterTitle with seqNum, and the result is written back
        // into the record itself as well as shown in the view.
        mItemData.chapterTitle = StringUtils.format(mItemData.chapterTitle, mItemData.seqNum)
        mItemView.findViewById<TextView>(R.id.last_read).setHtmlText(mItemData.chapterTitle)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        BookNavigator.openBook(activity, mItemData.bookId, BaseData("阅读记录"))
        UmengStatistics.getInstance().historyClick(mItemData.bookName)
    }
}
