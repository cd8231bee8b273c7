/*
 * Presents five fixed shortcut labels on the book store page and sends each tap to its screen. The
 * labels come from the layout, so binding has no data to apply. All behaviour is in onClick, which
 * first logs the tapped label's text and then dispatches on the view id.
 */
package com.teltaza.ebk.book.ui.store.item

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.book.presenter.EntrancesData

class NovelEntrancesView : AbsItemView<EntrancesData>() {
    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_entrances_layout)
        mItemView.findViewById<TextView>(R.id.entrances_category).setOnClickListener(this)
        mItemView.findViewById<TextView>(R.id.entrances_complete).setOnClickListener(this)
        mItemView.findViewById<TextView>(R.id.entrances_rank).setOnClickListener(this)
        mItemView.findViewById<TextView>(R.id.entrances_select).setOnClickListener(this)
        mItemView.findViewById<TextView>(R.id.entrances_bookshelf).setOnClickListener(this)
    }

    /**
     * Left empty because every entry's text and target are fixed by the layout and by onClick.
     */
    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view is TextView) {
            // The statistic value is the label's visible text, so renaming a label in the layout
            // changes what gets recorded.
            UmengStatistics.getInstance().novelQuickClick(view.text.toString())
        }
        when (view.id) {
            R.id.entrances_bookshelf -> BookNavigator.openBookshelf(activity)
            R.id.entrances_category -> BookNavigator.openCategory(activity)
            // This entry opens a book list with type 2, id "3" and a title from string resources,
            // rather than a dedicated screen.
            R.id.entrances_complete -> BookNavigator.open(activity, BookListProtocol(2, "3", ViewUtils.getString(com.teltaza.ebk.book.R.string.entrances_complete)))
            R.id.entrances_rank -> BookNavigator.openRank(activity)
            R.id.entrances_select -> BookNavigator.openSelect(activity)
        }
    }
}
