/*
 * Picks a request builder by module id, then adds the cursor and force-update flag and runs the
 * request in the background.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single

class ModuleBookListPresenter(val mPage: BookListPage, val mModuleId: String) : AbsBookListPresenter(mPage) {
    override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        // Ids "60" and "61" use their own requests; any other id goes to getBooksByModuleId with
        // the id itself.
        val dataSource: DataSrcBuilder<EBookListBean> = when (mModuleId) {
            "60" -> Api.recommend().`getLimitFree$Novel`()
            "61" -> Api.recommend().getLimitOnsale()
            else -> Api.recommend().getBooksByModuleId(mModuleId)
        }
        // No count parameter is added here, unlike the fixed-module presenter.
        return dataSource
                .addReqParam("cursor", getCursor(isLoadMore))
                .setForceUpdate(isForceUpdate)
                .loadOnBackground()
    }
}
