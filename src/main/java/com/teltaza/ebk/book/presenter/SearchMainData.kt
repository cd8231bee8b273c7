/*
 * Holds search-screen data and flattens it into one list of recommended books, recommended words
 * and history. Each section appears only when it has content.
 */
package com.teltaza.ebk.book.presenter

import com.teltaza.base.data.bean.ListBean
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean
import com.teltaza.ebk.provider.api.bean.novel.RecWordsBean

class SearchMainData {
    var mRecBooks: ArrayList<EBookItemBean>? = null
    var mRecWords: RecWordsBean? = null
    val mHistory = ArrayList<String>()

    fun toListBean(): ListBean<Any> {
        val listBean = ListBean<Any>()
        listBean.list.apply {
            if (!CollectionUtils.isEmpty(mRecBooks)) {
                add(SearchLabel(R.string.rec_book))
                // The whole book list goes in as a single element, while history strings are added
                // one by one.
                add(mRecBooks!!)
            }
            if (!CollectionUtils.isEmpty(mRecWords)) {
                add(mRecWords!!)
            }
            if (mHistory.isNotEmpty()) {
                add(SearchLabel(R.string.search_history, true))
                addAll(mHistory)
            }
        }
        return listBean
    }

    /**
     * History does not count toward being loaded.
     */
    val isLoaded: Boolean
        get() = !CollectionUtils.isEmpty(mRecBooks) || !CollectionUtils.isEmpty(mRecWords)
}
