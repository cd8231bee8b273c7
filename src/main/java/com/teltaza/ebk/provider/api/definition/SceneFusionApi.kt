package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.loader.ParamKey
import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameListBean
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneListBean
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryListBean

/**
 * 多图融合的素材: 背景分类, 分类下的背景, 以及相框; 与 NewSceneApi 同在 /Api/Photo/ 下
 */
@Api(path = "/Api/Photo/")
interface SceneFusionApi {

    // 背景分类
    fun getBgCategory(): DataSrcBuilder<SceneCategoryListBean>

    // 一个分类下的背景, 按 cursor 和 count 分页
    fun backgroundList(@ParamKey("categoryId") categoryId: String): DataSrcBuilder<ComicSceneListBean>

    // 相框, 按 cursor 和 count 分页
    fun frameList(): DataSrcBuilder<ComicFrameListBean>
}
