/*
 * Notified of a video ad reward, with whether it was verified.
 */
package com.teltaza.ebk.provider.ad

interface OnVideoAdRewardListener {

    fun onReward(rewardVerify: Boolean)
}
