/*
 * Declares the remote configuration queries under /Api/Config/, each returning a DataSrcBuilder
 * typed to its expected result, with annotations rather than method bodies supplying cache times
 * and request parameters. The valueOf variants take no arguments and differ only in the fixed
 * value sent under the key name, so one Dict result type serves several separate settings. The
 * remaining methods map caller arguments to request keys through ParamKey.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.CacheTime
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.net.FixedParam
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.base.data.base.Dict
import com.teltaza.ebk.provider.api.bean.comic.FaceImgItemBean
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean
import com.teltaza.ebk.provider.api.bean.comic.ServerConfig
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean
import com.teltaza.ebk.provider.api.bean.comic.UserIdentityBean
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean

import java.util.ArrayList

@Api(path = "/Api/Config/")
interface ConfigApi {

    /**
     * 3600 * 24 evaluates to 86400, the value repeated on most entries here; 3600 and 3600 * 12
     * mark the shorter ones.
     */
    @CacheTime(3600 * 24)
    @FixedParam(key = "name", value = "bgStatsFreq")
    fun valueOf(): DataSrcBuilder<Dict>

    @CacheTime(3600)
    @FixedParam(key = "name", value = "logOffSwitch")
    fun `valueOf$LogOff`(): DataSrcBuilder<Dict>

    /**
     * The caller's stickerKeys string is sent whole under the singular key stickerKey.
     */
    @CacheTime(3600 * 24)
    fun sticker(@ParamKey("stickerKey") stickerKeys: String):
            DataSrcBuilder<ArrayList<StickerBean>>

    @CacheTime(3600 * 12)
    fun appCheck(): DataSrcBuilder<String>

    /**
     * Unlike its valueOf siblings, this entry carries no CacheTime.
     */
    @FixedParam(key = "name", value = "sexSwitch")
    fun `valueOf$Sex`(): DataSrcBuilder<Dict>

    @CacheTime(3600 * 24)
    @FixedParam(key = "name", value = "umStatsCfg")
    fun `valueOf$St`(): DataSrcBuilder<Dict>

    @CacheTime(3600 * 24)
    @FixedParam(key = "name", value = "privacyPolicyPopUp")
    fun `valueOf$PrivacyPolicy`(): DataSrcBuilder<Dict>

    /**
     * 3600 * 24 * 3 gives 259200, the largest cache value in this interface.
     */
    @CacheTime(3600 * 24 * 3)
    fun getIdentity(@ParamKey(name = "identityId") identityId: Int): DataSrcBuilder<UserIdentityBean>

    @CacheTime(3600 * 24)
    fun headImgs(): DataSrcBuilder<ArrayList<HeadImgBean>>

    /**
     * Zero is set explicitly here, while getUserPendant below has no CacheTime annotation.
     */
    @CacheTime(0)
    fun getTime(): DataSrcBuilder<ServerConfig>

    fun getUserPendant(@ParamKey("type") type: Int): DataSrcBuilder<Dict>

    @CacheTime(3600)
    fun isOpenMPhoto(): DataSrcBuilder<ServerConfig>

    @CacheTime(3600)
    fun getFaceImgs(): DataSrcBuilder<BaseListBean<FaceImgItemBean>>

    @CacheTime(3600 * 24)
    fun getStickers(@ParamKey("groupId") groupId: String): DataSrcBuilder<BaseListBean<StickerBean>>

    @CacheTime(3600)
    fun stickerGroups(): DataSrcBuilder<ArrayList<StickerGroupBean>>

}
