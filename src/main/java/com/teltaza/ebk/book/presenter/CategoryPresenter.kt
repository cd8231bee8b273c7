/*
 * Presents a category page. Two category requests, made with arguments 1 and 2, are zipped into
 * one flat list, and that list goes to the page view. Each non-empty result adds a RecoView
 * marker, true for the first result and false for the second, followed by its items in chunks of
 * two.
 */
package com.teltaza.ebk.book.presenter

import com.teltaza.base.data.bean.ListBean
import com.teltaza.base.extensions.addSubListNotEmpty
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.ebk.book.presenter.page.CategoryPageView as ICategoryPageView
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.EBookCategoryBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class CategoryPresenter(mPage: ICategoryPageView) : AbsPagePresenter<ArrayList<*>>(mPage) {

    private val pageView: ICategoryPageView = mPage

    override fun getPageDataSrc(
        isForceUpdate: Boolean,
        isLoadMore: Boolean
    ): Single<ArrayList<*>> {

        val manBookList = ApiServices.getCategoryApi().listForEbook(1).setForceUpdate(true).build()
        val womanBookList = ApiServices.getCategoryApi().listForEbook(2).setForceUpdate(true).build()
        // zip emits only after both requests succeed. An error from either one fails the combined
        // Single.
        return Single.zip(manBookList, womanBookList,
            BiFunction<ListBean<EBookCategoryBean>, ListBean<EBookCategoryBean>, ArrayList<*>> { manList, womanList ->
                val data = ArrayList<Any>()
                if (!manList.isEmpty()) {
                    data.add(RecoView(true))
                    manList.list.apply {
                        // The range is inclusive. For size 5, index runs from 0 to 2 and asks for
                        // ranges 0–2, 2–4 and 4–6, so the odd last item is included.
                        for (index in 0..(size / 2)) {
                            addSubListNotEmpty(data, this, index * 2, index * 2 + 2)
                        }
                    }
                }
                if (!womanList.isEmpty()) {
                    data.add(RecoView(false))
                    womanList.list.apply {
                        for (index in 0..(size / 2)) {
                            addSubListNotEmpty(data, this, index * 2, index * 2 + 2)
                        }
                    }
                }
                data
            })
    }

    override fun onPageDataUpdated(
        pageData: ArrayList<*>,
        isByForceUpdate: Boolean,
        isLoadMore: Boolean
    ) {
        // Passes the combined list on unchanged, whatever the update or load-more flags are.
        pageView.showPage(pageData)
    }
}
