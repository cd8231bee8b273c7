/*
 * Shows book categories as a list. createPresenter inflates the layout and hands the lazily built
 * CategoryPresenter, which receives this page as its CategoryPageView, to the page base class.
 * showPage then replaces the adapter's data with whatever list arrives, rendered with CategoryItem
 * and CategoryFooter rows. A search button opens the search screen.
 */
package com.teltaza.ebk.book.ui.category

import android.os.Bundle
import android.view.View
import com.ralrodex.cm.R
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2
import com.teltaza.base.ui.fragment.AbsPageFragment
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.book.presenter.CategoryPresenter
import com.teltaza.ebk.book.presenter.page.CategoryPageView
import com.teltaza.ebk.book.ui.category.item.CategoryFooter
import com.teltaza.ebk.book.ui.category.item.CategoryItem
import com.teltaza.ebk.provider.router.BaseData
import kotlinx.android.synthetic.main.bookm_category_fragment.*

/**
 * 包名: com.teltaza.ebk.book.ui.category
 * 本类: CategoryFragment
 * 说明: 书籍**分类**页面
 */
class CategoryFragment : AbsPageFragment(), CategoryPageView {
    private val mPresenter: CategoryPresenter by lazy { CategoryPresenter(this) }

    // This is built lazily because activity is null while the fragment is detached, so the !!
    // throws if the adapter is first touched before attachment.
    private val mAdapter: ListAdapter2 by lazy {
        AdapterBuilder()
                .addItem(CategoryItem::class.java)
                .addItem(CategoryFooter::class.java)
                .build(activity!!)
    }

    override fun createPresenter(savedInstanceState: Bundle?): AbsPagePresenter<*> {
        inflateView(R.layout.bookm_category_fragment)

        return mPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding page view
        page_title.setText(com.teltaza.ebk.book.R.string.category)

        list_view.adapter = mAdapter

        search_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The search screen receives this page's own title, "小说分类", wrapped in BaseData.
                BookNavigator.openSearch(activity!!, BaseData(getTitle()))
            }
        })
    }

    override fun showPage(pageData: ArrayList<*>) {
        mAdapter.setData(pageData)
    }

    override fun onSetupOptions(fragmentConfig: FragmentOptions) {
        super.onSetupOptions(fragmentConfig)
        fragmentConfig.enabled = false
    }

    override fun getTitle() = "小说分类"
}
