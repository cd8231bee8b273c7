/*
 * Shows a book list page. The presenter built from the BaseArgs set on the fragment supplies the
 * items, and the adapter holds section headers, book rows and novel ad items. The fragment
 * inflates its layout while it creates that presenter and attaches the adapter once the view
 * exists. It then replaces the adapter's data each time the presenter delivers a page.
 */
package com.teltaza.ebk.book.ui.list

import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.ralrodex.cm.R
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.ui.fragment.AbsPageFragment
import com.teltaza.ebk.book.presenter.booklist.base.BaseArgs
import com.teltaza.ebk.book.presenter.booklist.base.ListPresenterFactory
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.book.ui.store.BookItemsListener
import com.teltaza.ebk.book.ui.store.item.BookItemView
import com.teltaza.ebk.provider.ad.AdAdapterHelper

/**
 * 书籍列表：显示 [presenter] 所说的书（新书、完本、模块...），带分组标题与列表广告
 */
class BookListFragment : AbsPageFragment(), BookListPage {

    /**
     * Which books to show: set before the fragment is added.
     */
    lateinit var presenter: BaseArgs

    /**
     * Built lazily on first use, so the fragment must be attached by then, because activity!!
     * throws otherwise. Passing false selects the novel ad items rather than the comic ones.
     */
    private val mAdapter: ListAdapter2 by lazy {
        AdAdapterHelper.addAdHolders(AdapterBuilder()
                .putItemClass(SectionHeaderView::class.java)
                .putItemClass(BookItemView::class.java, BookItemsListener()), false)
                .build(activity!!)
    }

    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        inflateView(R.layout.bookm_book_list_fragment)
        // presenter must be set before this runs, because reading an unset lateinit property
        // throws.
        return ListPresenterFactory.createPresenter(this, presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ListView>(R.id.list_view).adapter = mAdapter
    }

    override fun showPage(pageData: ArrayList<*>) {
        // The presenter gives the whole list each time, so it replaces the old one.
        mAdapter.setData(pageData)
    }

    /**
     * Counts every item in the adapter, headers and ad rows included.
     */
    override fun getListSize(): Int {
        return mAdapter.count
    }
}
