/*
 * Supplies the IAdPlatform found through ARouter at path /gdt/ad, or null when navigation returns
 * none.
 */
package com.teltaza.ebk.provider.ad

import com.alibaba.android.arouter.launcher.ARouter

object GdtAdPlatformLoader : () -> IAdPlatform? {

    override fun invoke(): IAdPlatform? {
        return ARouter.getInstance()
                .build("/gdt/ad").navigation() as IAdPlatform?
    }
}
