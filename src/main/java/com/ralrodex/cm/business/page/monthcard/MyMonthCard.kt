package com.ralrodex.cm.business.page.monthcard

import com.teltaza.ebk.provider.api.bean.comic.monthcard.PropInfo

/**
 * The month card page's data: the user's card state (as UserMonthCardBean.state), whether it is an
 * experience card, and the card's end time, id, daily award and price cut.
 */
data class MyMonthCard(val state: Int,
                       val isExperience: Boolean,
                       val endTime: Long,
                       val id: String?,
                       val mbeans: Int,
                       val mcoupons: Int,
                       val propInfo: PropInfo?,
                       val isReceiveAward: Boolean)
