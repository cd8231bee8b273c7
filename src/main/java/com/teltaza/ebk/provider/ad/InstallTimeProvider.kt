/*
 * Returns the first-seen time in milliseconds; on the first call, with nothing stored, it saves
 * the current time through SpUtils.
 */
package com.teltaza.ebk.provider.ad

import com.teltaza.base.utils.SpUtils

object InstallTimeProvider : () -> Long {

    override fun invoke(): Long {
        var installTime = SpUtils.getLong("AdMgr_INSTALL_TIME", 0L)
        if (installTime == 0L) {
            installTime = System.currentTimeMillis()
            SpUtils.putLong("AdMgr_INSTALL_TIME", installTime)
        }
        return installTime
    }
}
