package com.teltaza.ebk.provider.ad

/**
 * The ads delivered in this session, per position, so that a position stops at its limit
 * ([AdParam.limit]). A new user starts a new session.
 */
object AdSessionManager {

    private val deliveredCounts = HashMap<Int, Int>()

    fun onAdsDelivered(pos: Int, count: Int) {
        deliveredCounts[pos] = getDeliveredCount(pos) + count
    }

    fun getDeliveredCount(pos: Int): Int = deliveredCounts[pos] ?: 0

    /** Whether [pos] may deliver more ads under its [limit]. */
    fun isUnderLimit(pos: Int, limit: Int): Boolean = getDeliveredCount(pos) < limit

    fun reset() {
        deliveredCounts.clear()
    }
}
