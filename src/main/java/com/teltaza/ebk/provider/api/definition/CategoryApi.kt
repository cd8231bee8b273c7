/*
 * Declares the category endpoints under /Api/Category/. It lists categories, lists ebooks by
 * category, sub-category and type, and returns a category book list. All three reads carry a cache
 * time of 3600.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.Cache
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.loader.DataSourceBuilder
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.base.data.bean.ListBean
import com.teltaza.ebk.provider.api.bean.comic.EBookCategoryBean
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import com.teltaza.ebk.provider.api.bean.comic.SortBookListBean

@Api(path = "/Api/Category/")
interface CategoryApi {
    /**
     * The PARENT_ID values are 1 and 2, while listForEbook defaults parentId to 0, which neither
     * constant holds.
     */
    companion object {
        const val PARENT_ID_BOY = 1
        const val PARENT_ID_GIRL = 2

        const val TYPE_HOT = 1
        const val TYPE_FINISH = 2
        const val TYPE_NEW = 3
    }

    @Cache(cacheTime = 3600)
    fun listForEbook(@ParamKey("parentId") parentId: Int = 0): DataSrcBuilder<ListBean<EBookCategoryBean>>

    @Cache(cacheTime = 3600)
    fun getEbookList(
            @ParamKey("categoryId") categoryId: String,
            @ParamKey("subId") subId: String,
            @ParamKey("type") type: Int
    ): DataSrcBuilder<EBookListBean>

    /**
     * Unlike the other methods, this returns DataSourceBuilder from the loader package, and it is
     * the only one tagged with the SUBSCRIBE label.
     */
    @Cache(cacheTime = 3600, labels = intArrayOf(Label.SUBSCRIBE))
    fun getBookList(@ParamKey("categoryId") categoryId: String): DataSourceBuilder<SortBookListBean>
}
