/*
 * Combines two book-list results for an RxJava zip by appending the second's items to the first.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.functions.BiFunction

object BookListMerger : BiFunction<EBookListBean, EBookListBean, EBookListBean> {

    override fun apply(t1: EBookListBean, t2: EBookListBean): EBookListBean {
        return merge(t1, t2)
    }

    private fun merge(t1: EBookListBean, t2: EBookListBean): EBookListBean {
        t1.list.addAll(t2.list)
        // Keeps the second result's cursor for later paging; t1 itself is changed and returned.
        t1.nextCursor = t2.nextCursor
        return t1
    }
}
