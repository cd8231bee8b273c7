/*
 * Holds an in-memory list of recommended books, loaded once when the object is first touched, and
 * maps a book id to the entry whose bookIds include it.
 */
package com.ralrodex.cm.business.page.reader

import com.ralrodex.cm.data.AppStateManager
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean
import io.reactivex.functions.Consumer

object ReadAdManager {
    private var bookList = ArrayList<BookBean>()

    init {
        // Loaded in the background with forced refresh; until the result arrives bookList stays
        // empty and findBook returns null.
        Api.banner().getList("4", 100, AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState())
                .setForceRefresh(true).setCheckEmpty(true).loadOnBackground()
                .subscribe(Consumer<RecoBaseBean> { result ->
                    bookList.clear()
                    bookList.addAll(result.gList())
                })

    }

    /**
     * Empty; calling it only forces the object, and so its init request, to be initialized.
     */
    fun create() {}

    fun findBook(bookId: String?): BookBean? {
        if (StringUtils.isEmpty(bookId)) {
            return null
        }
        if (bookList.isEmpty()) {
            return null
        }

        // Falls back to the first entry that has any book ids when none matches
        var parent: BookBean? = null
        // With entries A (no ids), B (ids 1, 2) and C (id 3), findBook("3") returns C and
        // findBook("9") returns B.
        for (book in bookList) {
            if (CollectionUtils.indexOf(book.bookIds, bookId) >= 0) {
                return book
            }
            if (parent == null && CollectionUtils.isValid(book.bookIds)) {
                parent = book
            }
        }
        return parent
    }

}
