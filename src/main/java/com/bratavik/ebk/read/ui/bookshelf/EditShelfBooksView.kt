package com.bratavik.ebk.read.ui.bookshelf

/**
 * A row of the shelf being edited: the books show whether they are selected, and a click selects
 * a book instead of opening it.
 */
class EditShelfBooksView : ShelfThreeBooksView() {

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        itemData.list.forEach { it.mIsEditMode = true }
        super.onSetData(isFirstSetData, isPosChanged, isDataChanged)
    }
}
