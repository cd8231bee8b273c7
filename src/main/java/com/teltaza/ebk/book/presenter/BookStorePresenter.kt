/*
 * Builds the book store page's data by loading a banner list and a recommendation list together
 * and merging them into one flat list for the page. The recommendation chain fetches modules and
 * keeps those ModuleFilter accepts, wrapping each in a ModuleBooks. It then requests each module's
 * books and attaches them in place, and flattens modules and books into page entries. The
 * force-update flag is passed to every request.
 */
package com.teltaza.ebk.book.presenter

import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.utils.ListUtils
import com.teltaza.ebk.book.presenter.page.BookCityPage as IBookCityPage
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import com.teltaza.ebk.provider.api.bean.comic.ModuleBean
import com.teltaza.ebk.provider.api.bean.novel.BannerListBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class BookStorePresenter(val mPage: IBookCityPage) : AbsPagePresenter<ArrayList<*>>(mPage) {

    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<ArrayList<*>> {
        // The result is the banner, then an EntrancesData, then the recommendation entries; zip
        // fails if either the banner or the module request fails.
        return Single.zip(
                Api.banner().getList().setForceUpdate(isForceUpdate).build(),
                getRecommendSingle(isForceUpdate),
                BiFunction<BannerListBean, ArrayList<*>, ArrayList<*>> { banner, list -> arrayListOf<Any?>(banner, EntrancesData()).apply { addAll(list) } })
    }

    override fun onPageDataUpdated(pageData: ArrayList<*>, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        mPage.showPage(pageData)
    }

    private fun getRecommendSingle(isForceUpdate: Boolean): Single<ArrayList<*>> {
        return Api.recommend().getModules()
                .setForceUpdate(isForceUpdate).build()
                .map(ModuleBooksMapper)
                .flatMap(BookListFetcher(isForceUpdate))
                .map(ModuleFlattener)

    }

    /**
     * books stays null until BookListAttacher sets it, so this record is mutated while the Rx
     * chain runs.
     */
    private data class ModuleBooks(val module: ModuleBean, var books: ArrayList<EBookItemBean>? = null)

    private object ModuleBooksMapper : Function<ArrayList<ModuleBean>, List<ModuleBooks>> {
        override fun apply(it: ArrayList<ModuleBean>): List<ModuleBooks> {
            return it.filter(ModuleFilter).map { e -> ModuleBooks(e) }
        }
    }

    private object ModuleFlattener : Function<List<ModuleBooks>, ArrayList<*>> {
        override fun apply(it: List<ModuleBooks>): ArrayList<*> {
            val list = arrayListOf<Any>()
            // Modules whose books are null or empty add nothing, but they still advance index.
            it.forEachIndexed { index, moduleBooks ->
                if (ListUtils.isEmpty(moduleBooks.books).not()) {
                    moduleBooks.module.mIsShowDiv = true
                    list.add(moduleBooks.module)
                    moduleBooks.books!!.let {
                        // Vertical-style modules add each book as a separate entry, while other
                        // styles add the whole book list as one entry.
                        if (moduleBooks.module.isVerticalStyle()) {
                            list.addAll(it)
                        } else {
                            list.add(it)
                        }
                        it.forEachIndexed { index2, bookItem ->
                            bookItem.mRecommendStStr = "${moduleBooks.module.name}_${index + 1}_${index2 + 1}"
                        }
                    }
                }
            }
            return list
        }
    }

    private class BookListFetcher(private val isForceUpdate: Boolean)
        : Function<List<ModuleBooks>, Single<List<ModuleBooks>>> {
        override fun apply(it: List<ModuleBooks>): Single<List<ModuleBooks>> {
            // Each module's request is zipped onto this chain in turn, so the result waits for
            // every request and then emits the original list with books attached.
            var _List = Single.just(it)
            for (moduleBooks in it) {
                // Ids "60" and "61" use their own endpoints, and every other module is fetched by
                // its id.
                val bookListSrcBuilder: DataSrcBuilder<EBookListBean> = when (moduleBooks.module.moduleId) {
                    "60" -> Api.recommend().`getLimitFree$Novel`()
                    "61" -> Api.recommend().getLimitOnsale()
                    else -> Api.recommend().getBooksByModuleId(moduleBooks.module.moduleId)
                }
                val bookListSrc = bookListSrcBuilder.setForceUpdate(isForceUpdate)
                        .addReqParam("count", moduleBooks.module.itemCount().toString()).build()
                        .onErrorReturnItem(EBookListBean())
                _List = _List.zipWith(bookListSrc, BookListAttacher(moduleBooks))
            }
            return _List
        }

        private class BookListAttacher(private val moduleBooks: ModuleBooks)
            : BiFunction<List<ModuleBooks>, EBookListBean, List<ModuleBooks>> {
            override fun apply(t1: List<ModuleBooks>, t2: EBookListBean): List<ModuleBooks> {
                // The list is written into the captured ModuleBooks, and t1 passes through
                // unchanged.
                moduleBooks.books = t2.list
                return t1
            }
        }
    }

}

private object ModuleFilter : (ModuleBean) -> Boolean {
    override fun invoke(module: ModuleBean): Boolean {
        // Modules "60" and "61" pass whatever their style, and any other module passes only with
        // one of the four listed modStyleId values.
        if (module.moduleId == "60" || module.moduleId == "61") {
            return true
        }
        return intArrayOf(1014, 1025, 1024, 1023).contains(module.modStyleId)
    }
}
