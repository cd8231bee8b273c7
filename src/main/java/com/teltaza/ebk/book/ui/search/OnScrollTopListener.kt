/*
 * Defines a callback for asking a list to return to its top.
 */
package com.teltaza.ebk.book.ui.search

interface OnScrollTopListener {
    /**
     * 让列表滑到顶部
     */
    fun onScrollTop()
}
