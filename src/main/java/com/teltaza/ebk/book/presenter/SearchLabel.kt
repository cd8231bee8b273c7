/*
 * Holds a label's string resource and whether to show its button.
 */
package com.teltaza.ebk.book.presenter

class SearchLabel(
    val labelTextRes: Int,
    val isShowBtn: Boolean = false
)
