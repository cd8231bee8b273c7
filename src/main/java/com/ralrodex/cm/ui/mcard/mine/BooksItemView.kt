/*
 * Shows up to three book cards in one list row. Creating the view gives each of the first three
 * children a card holder, kept in its tag, and a click handler. Each bind then fills those holders
 * from the bean's list, so showItem must run before any tap.
 */
package com.ralrodex.cm.ui.mcard.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.mcard.CardBookViewHolder as BookCardPkgItemHolder
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.CardBookListBean

class BooksItemView : AbsItemViewOld<ItemBusiness<CardBookListBean>, CardBookListBean>() {
    private lateinit var itemView: ViewGroup
    private lateinit var itemData: CardBookListBean

    override fun onCreateView(activity: Activity, parent: ViewGroup?, itemBusiness: ItemBusiness<CardBookListBean>?): View? {
        itemView = ViewUtils.inflateView(activity, R.layout.m_card_mine_books, parent) as ViewGroup

        // The layout is expected to have at least three children, because the code reads the first
        // three without checking.
        for (i in 0..2) {
            val child = itemView.getChildAt(i)
            child.tag = BookCardPkgItemHolder(child)

            // Only the index is captured, and the bean is read at click time. After a rebind, a
            // tap opens the book now in that slot.
            child.setOnClickListener({
                val bean = itemData.list[i]
                ActivityNavigator.openBookCards(activity, bean.bookName,
                        bean.bookId, ViewUtils.getString(R.string.book_card))
            })
        }

        return itemView
    }

    override fun showItem(itemData: CardBookListBean) {
        this.itemData = itemData

        for (i in 0..2) {
            val child = itemView.getChildAt(i)
            if (i < itemData.list.size) {
                child.visibility = View.VISIBLE
                child.isClickable = true

                val viewHolder = child.tag as BookCardPkgItemHolder
                viewHolder.bind(itemData.list[i])
            } else {
                // With a two-book list, the third child becomes invisible, which keeps its space.
                // It is also made unclickable, so its handler never indexes past the list.
                child.visibility = View.INVISIBLE
                child.isClickable = false
            }
        }
    }
}
