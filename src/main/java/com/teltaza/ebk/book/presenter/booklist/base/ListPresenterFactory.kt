/*
 * Chooses the presenter for a book list page from the argument object it was opened with. Each
 * args type selects one AbsBookListPresenter subclass, which receives the page plus that type's
 * id, title or type fields.
 */
package com.teltaza.ebk.book.presenter.booklist.base

import com.teltaza.ebk.book.presenter.booklist.CategoryPresenter
import com.teltaza.ebk.book.presenter.booklist.CompleteBookListPresenter
import com.teltaza.ebk.book.presenter.booklist.FixedModuleBookListPresenter
import com.teltaza.ebk.book.presenter.booklist.ModuleBookListPresenter
import com.teltaza.ebk.book.presenter.booklist.NewBookListPresenter
import com.teltaza.ebk.book.presenter.booklist.RankPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage

object ListPresenterFactory {

    fun createPresenter(listPage: BookListPage, data: Any?): AbsBookListPresenter {
        return when (data) {
            is CategoryArgs ->
                CategoryPresenter(listPage, data.categoryId, data.title, data.type)
            is CompleteArgs ->
                CompleteBookListPresenter(listPage)
            is FixedModuleArgs ->
                FixedModuleBookListPresenter(listPage, data.moduleId)
            is ModuleArgs ->
                ModuleBookListPresenter(listPage, data.moduleId)
            is RankArgs ->
                RankPresenter(listPage, data.rankId)
            is NewArgs ->
                NewBookListPresenter(listPage)
            else ->
                throw NullPointerException("data is $data")
        }
    }
}
