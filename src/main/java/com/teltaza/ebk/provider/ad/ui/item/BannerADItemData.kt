package com.teltaza.ebk.provider.ad.ui.item

import android.view.View
import com.teltaza.ebk.provider.ad.AdParam

/**
 * 横幅广告: the banner view its platform drew for the request [adParam].
 */
class BannerADItemData(val adParam: AdParam, val adView: View)
