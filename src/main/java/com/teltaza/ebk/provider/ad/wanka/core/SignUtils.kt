/*
 * Signs a WanKa event as the lowercase MD5 of the package, the server time and a fixed suffix.
 */
package com.teltaza.ebk.provider.ad.wanka.core

import com.teltaza.base.utils.MD5Utils
import java.util.Locale

/**
 * 签名算法。
 */
object SignUtils {

    fun sign(pkg: String, serverTime: String): String {
        val md5 = MD5Utils.getStringMd5(pkg + serverTime + "adEventNotify")
        return md5.toLowerCase(Locale.US)
    }
}
