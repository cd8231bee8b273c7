package com.ralrodex.cm.business.page.card.mine

import com.teltaza.base.presenter.view.IPageView

/**
 * The my-cards page: a banner row, the recently gained cards and the cards of subscribed books.
 */
interface IMineCardPgaeView : IPageView {
    fun showPage(list: ArrayList<Any>)

    /**
     * Whether the banner row has no banners.
     */
    fun setOnBannerEmpty(empty: Boolean)
}
