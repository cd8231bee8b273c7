package com.ralrodex.cm.business.page.card.mine

import com.teltaza.base.utils.ViewUtils

/**
 * The row the my-cards page shows in place of the card list when there are no cards: its message.
 */
class MineCardEmptyData(messageRes: Int) {
    val message: String = ViewUtils.getString(messageRes)
}
