/*
 * Shows search results for a keyword and tab type in a pullable list. setArgs must run first,
 * because createPresenter reads SearchArgs back from the arguments to set the page name and build
 * the presenter. The list adapter is created lazily when onViewCreated first uses it. The
 * presenter pushes results in through showPage. A scroll listener calls the optional
 * OnScrollTopListener whenever the visible list reports it can pull down.
 */
package com.teltaza.ebk.book.ui.search

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.search.SearchItemView
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.ui.adapter.ListAdapter2 as ListAdapter
import com.teltaza.base.ui.fragment.AbsPageFragment
import com.ralrodex.framework.ui.refreshview.PullableListView
import com.teltaza.ebk.book.presenter.booklist.base.SearchArgs
import com.teltaza.ebk.book.presenter.page.BookListPage as IBookListPage
import com.teltaza.ebk.book.presenter.search.SearchBookListPresenter
import com.teltaza.ebk.book.ui.store.item.BookItemView

/**
 * 搜索结果页的fragment
 */
class SearchBookListFragment : AbsPageFragment(), IBookListPage {
    /**
     * Optional callback; when it is null, reaching the top of the list is ignored.
     */
    private var mOnScrollTopListener: OnScrollTopListener? = null

    private var mPresenter: SearchBookListPresenter? = null

    /**
     * Set only in createPresenter; getPageName called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPageName: String
    /**
     * Built on first access to mAdapter and needs an attached activity. BookItemView rows get
     * mBookItemsListener, while SearchItemView rows get no listener.
     */
    private val mAdapterDelegate = lazy {
        val adapter = AdapterBuilder()
                .putItemClass(BookItemView::class.java, mBookItemsListener)
                .putItemClass(SearchItemView::class.java).buildListAdapter(activity!!)
        adapter
    }
    /**
     * Copies the page name into each BookItemView as it is created, so mPageName must already be
     * set.
     */
    private val mBookItemsListenerDelegate = lazy { object : ItemListener<BookItemView> {
        override fun onCreate(itemView: BookItemView) {
            itemView.mPageName = getPageName()
        }
    } }

    fun cleanList() {
        //Not implementation cleanList
    }

    fun setMOnScrollTopListener(listener: OnScrollTopListener?) {
        mOnScrollTopListener = listener
    }

    fun getMOnScrollTopListener(): OnScrollTopListener? {
        return mOnScrollTopListener
    }

    fun setMPresenter(mPresenter: SearchBookListPresenter?) {
        this.mPresenter = mPresenter
    }

    fun getMPresenter(): SearchBookListPresenter? {
        return mPresenter
    }

    /**
     * Inflates the layout first, then creates the presenter; the same instance is stored in
     * mPresenter and returned.
     */
    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        inflateView(R.layout.bookm_book_list_fragment)
        mPresenter = createPresenter()
        return mPresenter!!
    }

    private fun createPresenter(): SearchBookListPresenter {
        // If setArgs was never called, getArgs returns null and this cast throws.
        val arg = getArgs() as SearchArgs
        mPageName = arg.pageName
        return SearchBookListPresenter(this, arg.keyword, arg.tabType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This first access builds the adapter through mAdapterDelegate.
        view!!.findViewById<PullableListView>(R.id.list_view).setAdapter(mAdapter)
        view!!.findViewById<PullableListView>(R.id.list_view).setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Here view is the scrolled list itself, and findViewById returns the view itself
                // when its own id matches.
                if (isVisibleToUser() && view!!.findViewById<PullableListView>(R.id.list_view) is PullableListView) {
                    val lv = view!!.findViewById<PullableListView>(R.id.list_view)
                    if (lv.canPullDown()) {
                        getMOnScrollTopListener()?.onScrollTop()
                    }
                }
            }

        })
    }

    override fun getPageName(): String {
        return mPageName
    }

    override fun showPage(pageData: ArrayList<*>) {
        // Hands the whole page list to the adapter.
        mAdapter.setData(pageData)

    }

    override fun getListSize(): Int {
        return mAdapter.count
    }

    fun setArgs(args: SearchArgs) {
        val arg = Bundle()
        // Stored under "data_key", the same key getArgs reads.
        arg.putParcelable("data_key", args)
        setArguments(arg)
    }

    fun getArgs(): SearchArgs? {
        return arguments?.getParcelable("data_key")
    }

    private val mAdapter:ListAdapter get()=mAdapterDelegate.value
    private val mBookItemsListener:ItemListener<BookItemView> get()=mBookItemsListenerDelegate.value
}
