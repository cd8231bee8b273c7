/*
 * Base renderer for card rows, pairing a CardPresenter controller with CardDetailBean data.
 */
package com.ralrodex.cm.business.page.card;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

public abstract class CardViewHolderBase
        extends ItemRenderer<CardPresenter, CardDetailBean> {
}
