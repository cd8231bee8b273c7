/*
 * Extensions on the download task that recognise these ads by tag prefix and supply the package
 * name.
 */
package com.teltaza.ebk.provider.ad.wanka.core

import com.ralrodex.framework.download.core.DownloadTask as DownloadInfo

fun DownloadInfo.isWanKaAd(): Boolean {
    return tag != null && tag.startsWith(WanKaApi.TAG)
}

/**
 * 包名取自下载标题
 */
fun DownloadInfo.getPkg(): String {
    return title
}
