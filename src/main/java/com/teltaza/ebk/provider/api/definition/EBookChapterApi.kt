/*
 * Declares chapter queries under /Api/Ebookchapter/, both cached with 3600 and both keyed by
 * bookId as a string; one fetches a single chapter's URL data by sequence number, the other a
 * chapter list.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.CacheTime
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.ebk.provider.api.bean.novel.ChapterUrlBean
import com.bratavik.ebk.read.dao.ChapterListBean

@Api(path = "/Api/Ebookchapter/")
interface EBookChapterApi {

    @CacheTime(3600)
    fun getDetailBySeqNum(@ParamKey("seqNum") seqNum: Int,
                          @ParamKey("bookId") bookId: String):
            DataSrcBuilder<ChapterUrlBean>

    /**
     * count, sort and startChapter pass through as integers with no range checks here.
     */
    @CacheTime(3600)
    fun getList(@ParamKey("bookId") bookId: String,
                @ParamKey("count") count: Int,
                @ParamKey("sort") sort: Int,
                @ParamKey("startChapter") startChapter: Int):
            DataSrcBuilder<ChapterListBean>
}
