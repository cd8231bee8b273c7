/*
 * Shows the book-city store page as a multi-type list backed by BookStorePresenter, and broadcasts
 * whether a recommend title should show as the list scrolls. createPresenter inflates the layout
 * and returns the lazily built presenter, and showPage replaces the adapter's data. The adapter
 * maps six item view classes, three of them with listeners that stamp the page name. onViewCreated
 * attaches the adapter and a scroll listener that compares the current scroll offset and first
 * visible position with the values saved on the previous callback, then posts one reused
 * RecommendTitleEvent through EventBusUtils.
 */
package com.teltaza.ebk.book.ui.store

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.teltaza.base.event.EventBusUtils
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.ui.fragment.AbsPageFragment
import com.teltaza.base.ui.fragment.IScrollState
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2 as ListAdapter
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.presenter.BookStorePresenter
import com.teltaza.ebk.book.presenter.page.BookCityPage as IBookCityPage
import com.teltaza.ebk.book.ui.store.item.BannerView
import com.teltaza.ebk.book.ui.store.item.BookItemView
import com.teltaza.ebk.book.ui.store.item.BooksView
import com.teltaza.ebk.book.ui.store.item.FixedModuleView
import com.teltaza.ebk.book.ui.store.item.ModuleItemView
import com.teltaza.ebk.book.ui.store.item.NovelEntrancesView
import com.teltaza.ebk.provider.event.RecommendTitleEvent
import kotlinx.android.synthetic.main.bookm_book_store_fragment.*

@Route(path = "/book/store")
class BookStoreFragment : AbsPageFragment(), IScrollState, IBookCityPage {

    // Built on first access in onViewCreated; activity!! throws if the fragment is not attached to
    // an activity at that point.
    private val mAdapter: ListAdapter by lazy {
        AdapterBuilder()
                .putItemClass(BannerView::class.java, mBannerItemsListener)
                .putItemClass(NovelEntrancesView::class.java)
                .putItemClass(FixedModuleView::class.java)
                .putItemClass(ModuleItemView::class.java)
                .putItemClass(BookItemView::class.java, mBookItemsListener)
                .putItemClass(BooksView::class.java, mBookListener)
                .build(activity!!)
    }

    private val mPresenter: BookStorePresenter by lazy {
        BookStorePresenter(this)
    }

    private val mBookItemsListener: BookItemsListener by lazy {
        BookItemsListener()
    }

    private val mBookListener: BookListener by lazy {
        BookListener()
    }

    private val mBannerItemsListener: BannerItemsListener by lazy {
        BannerItemsListener()
    }

    // The layout is inflated here, before onViewCreated reads list_view from it.
    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        inflateView(R.layout.bookm_book_store_fragment)
        return mPresenter
    }

    // Created on the first post and reused afterwards, so every later post sends the same instance
    // with a changed showTitle.
    private var mTitleEvent: RecommendTitleEvent? = null

    private fun postTitleEvent(isShowTitle: Boolean) {
        if (mTitleEvent == null) {
            mTitleEvent = RecommendTitleEvent(isShowTitle)
            EventBusUtils.post(mTitleEvent)
        } else {
            mTitleEvent?.showTitle = isShowTitle
            EventBusUtils.post(mTitleEvent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list_view.adapter = mAdapter

        list_view.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                //停止滑动时首项仍在屏幕内则显示
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFirstChildInScreen) {
                    postTitleEvent(true)
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // While hidden, the return also skips saving the position and offset, so the first
                // visible callback compares against older values.
                if (!isVisibleToUser) return
                val scrollY = ViewUtils.getScrollY(view)
                //从上向下滚
                if (scrollY > mLastScrollY && isFirstChildScrolledHalf) {
                    postTitleEvent(false)
                }
                //滑到首部停, 显示
                if (scrollY == 0) {
                    postTitleEvent(true)
                }
                //向下滚过一项, 不显示
                if (firstVisibleItem > lastVisibleItemPosition) {
                    postTitleEvent(false)
                }
                //向上滚回一项, 显示
                if (firstVisibleItem < lastVisibleItemPosition) {
                    postTitleEvent(true)
                }

                // Saved only after the checks, so the next callback compares against this one.
                lastVisibleItemPosition = firstVisibleItem
                mLastScrollY = scrollY
            }
        })
    }

    // True while more than half of the first row is still on screen, and false when the list has
    // no children.
    private val isFirstChildScrolledHalf: Boolean
        get() {
            val view = list_view
            val childAt = view.getChildAt(0)
                    ?: return false
            // For example, a row 300 high with top -100 leaves 200 visible, and 200 > 150 gives
            // true; top -200 leaves 100, giving false.
            var visibleHeight = childAt.height - Math.abs(childAt.top)
            return view.firstVisiblePosition == 0 && visibleHeight > childAt.height shr 1
        }

    private var lastVisibleItemPosition: Int = 0
    private var mLastScrollY: Int = 0

    // True when row 0 is first and its top lies between minus a third of its height and 0; a
    // 300-high row needs top in -100..0.
    private val isFirstChildInScreen: Boolean
        get() {
            val firstItemVisible = isFirstItemVisible()
            val childAt = list_view.getChildAt(0)
            // && stops after firstItemVisible is false, so a null childAt is never read.
            return firstItemVisible && childAt.top <= 0 && childAt.top >= -childAt.height / 3

        }

    // Replaces the adapter contents with the page's items.
    override fun showPage(pageData: ArrayList<*>) {
        mAdapter.setData(pageData)
    }

    override fun getPageName(): String {
        return ViewUtils.getString(R.string.book_city)
    }

    // True only when a child exists and adapter position 0 is the first visible one.
    override fun isFirstItemVisible(): Boolean {
        val view = list_view
        return view.getChildAt(0) != null && view.firstVisiblePosition == 0
    }
}
