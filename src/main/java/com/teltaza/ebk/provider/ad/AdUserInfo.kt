package com.teltaza.ebk.provider.ad

/**
 * Who watches a reward video and what the reward is: sent with the video ad request, so that the
 * platform can tell the app's server which user earned it.
 */
data class AdUserInfo(
    val rewardName: String?,
    val rewardAmount: Int,
    val userId: String?,
    /** 透传参数, JSON that the platform hands back to the server unchanged */
    val mediaExtra: String?,
    val supportDeepLink: Boolean
)
