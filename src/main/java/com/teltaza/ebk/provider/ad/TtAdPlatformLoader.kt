/*
 * Supplies the IAdPlatform found through ARouter at path /tt/ad, or null when none.
 */
package com.teltaza.ebk.provider.ad

import com.alibaba.android.arouter.launcher.ARouter

object TtAdPlatformLoader : () -> IAdPlatform? {

    override fun invoke(): IAdPlatform? {
        return ARouter.getInstance().build("/tt/ad").navigation() as IAdPlatform?
    }
}
