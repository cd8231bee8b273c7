package com.ralrodex.cm.business.page.card.mine

import com.teltaza.base.utils.ViewUtils

/**
 * A section label of the my-cards page: its title, the text of its action, and its type
 * (MineCardPageBusiness.LABEL_TYPE_MINE or LABEL_TYPE_ALL), which picks the tab the action opens.
 */
class MineCardLabel(val type: Int, titleRes: Int, actionRes: Int) {
    val title: String = ViewUtils.getString(titleRes)
    val action: String = ViewUtils.getString(actionRes)
}
