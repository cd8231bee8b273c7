package com.teltaza.ebk.book.presenter.booklist.base

/**
 * Which books a book list page shows; [ListPresenterFactory] makes the presenter that loads them.
 */
abstract class BaseArgs

/** The new books, under [title]. */
data class NewArgs(val title: String) : BaseArgs()

/** The complete books, under [title]. */
data class CompleteArgs(val title: String) : BaseArgs()

/** The books of a fixed module of the book store. */
data class FixedModuleArgs(val title: String, val moduleId: String) : BaseArgs()

/** The books of a module of the book store. */
data class ModuleArgs(val title: String, val moduleId: String) : BaseArgs()

/** The books of a category, ranked by [type] (CategoryApi.TYPE_HOT, TYPE_FINISH, TYPE_NEW). */
data class CategoryArgs(val categoryId: String, val title: String, val type: Int) : BaseArgs()

/** The books of a rank list. */
data class RankArgs(val rankId: String) : BaseArgs()
