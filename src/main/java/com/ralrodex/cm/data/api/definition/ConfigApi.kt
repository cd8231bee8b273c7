package com.ralrodex.cm.data.api.definition

import com.ralrodex.cm.data.Dict
import com.ralrodex.cm.data.bean.FaceImgItemBean
import com.ralrodex.cm.data.bean.HeadImgBean
import com.ralrodex.cm.data.bean.StickerBean
import com.ralrodex.cm.data.bean.StickerGroupBean
import com.ralrodex.cm.data.bean.base.BaseListBean
import com.ralrodex.fk3.data.api.ApiPath
import com.ralrodex.fk3.data.api.CacheTime
import com.ralrodex.fk3.data.api.DataSrcBuilder
import com.ralrodex.fk3.data.api.FixedParam
import com.ralrodex.fk3.data.api.Param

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
