package com.ralrodex.cm.data.api.definition

import com.teltaza.base.data.base.Dict
import com.teltaza.ebk.provider.api.bean.comic.FaceImgItemBean
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean
import com.teltaza.base.data.loader.ApiPath
import com.teltaza.base.data.net.CacheTime
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.net.FixedParam
import com.ralrodex.fk2.api.config.Param

import java.util.ArrayList

/**
 * 配置接口
 */
@ApiPath(value = "/Api/Config/")
interface ConfigApi {
    /**
     * 获取官方头像
     */
    @CacheTime(value = 86400)
    fun headImgs(): DataSrcBuilder<ArrayList<HeadImgBean>>

    /**
     * 贴图组
     */
    @CacheTime(value = 3600)
    fun stickerGroups(): DataSrcBuilder<ArrayList<StickerGroupBean>>

    /**
     * 贴图列表
     */
    @CacheTime(value = 86400)
    fun sticker(
            @Param(value = "stickerKey")
            stickerKeys: String): DataSrcBuilder<ArrayList<StickerBean>>

    /**
     * 表情图片列表
     */
    @CacheTime(value = 3600)
    fun getFaceImgs(): DataSrcBuilder<BaseListBean<FaceImgItemBean>>

    /**
     * 贴图列表
     */
    @CacheTime(value = 86400)
    fun getStickers(
            @Param(value = "groupId")
            groupId: String): DataSrcBuilder<BaseListBean<StickerBean>>

    /**
     * 获取后台统计频率配置
     */
    @CacheTime(value = 86400)
    @FixedParam(key = "name", value = "bgStatsFreq")
    fun valueOf(): DataSrcBuilder<Dict>

    /**
     * 获取男女切换开关
     */
    @FixedParam(key = "name", value = "sexSwitch")
    fun `valueOf$Sex`(): DataSrcBuilder<Dict>

    /**
     * 获取统计配置
     */
    @CacheTime(value = 86400)
    @FixedParam(key = "name", value = "umStatsCfg")
    fun `valueOf$St`(): DataSrcBuilder<Dict>

}
