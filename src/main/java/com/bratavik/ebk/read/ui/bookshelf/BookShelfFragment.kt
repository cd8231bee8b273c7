/*
 * Shows the shelf rows from BookShelfPresenter in a ListView of ShelfThreeBooksView items. A long
 * press on any row opens EditShelfActivity with the presenter's current book list.
 */
package com.bratavik.ebk.read.ui.bookshelf

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.bratavik.ebk.read.presenter.BookShelfPresenter
import com.bratavik.ebk.read.presenter.listener.BookShelfPageView
import com.ralrodex.cm.R
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.ui.fragment.AbsPageFragment

/**
 * 书架: the novels on the user's shelf, three in a row; a long press edits the shelf.
 */
class BookShelfFragment : AbsPageFragment(), BookShelfPageView {

    private val presenter by lazy { BookShelfPresenter(this) }

    /**
     * Built on first use, which createPresenter triggers; activity!! throws if the fragment is not
     * attached by then.
     */
    private val adapter: ListAdapter2 by lazy {
        AdapterBuilder()
            .putItemClass(ShelfThreeBooksView::class.java, object : ItemListener<ShelfThreeBooksView> {
                override fun onCreate(itemView: ShelfThreeBooksView) {
                    itemView.setOnLongPressListener(object : ShelfThreeBooksView.OnLongPressListener {
                        override fun onLongPress() {
                            openEditShelf()
                        }
                    })
                }
            })
            .build(activity!!)
    }

    override fun createPresenter(bundle: Bundle?): AbsPagePresenter<*> {
        val root = inflateView(R.layout.ebk_book_shelf_fragment)
        // The adapter is set once here; later pages only replace its data in showPage.
        root.findViewById<ListView>(R.id.list_view)!!.adapter = adapter
        return presenter
    }

    override fun showPage(pageData: ArrayList<Any>) {
        adapter.setData(pageData)
    }

    private fun openEditShelf() {
        val intent = Intent(activity, EditShelfActivity::class.java)
        // The books travel as Parcelables under "data_key". BookShelfBean leaves its transient
        // flags out of the Parcel, so they arrive false.
        intent.putParcelableArrayListExtra("data_key", presenter.books)
        startActivity(intent)
    }

    override fun getTitle() = "书架"
}
