/*
 * Builds the dialog action shown after a card exchange succeeds, giving DialogAction the card's
 * image URL and a success text that has the card's name filled in.
 */
package com.ralrodex.cm.ui.base.view.card;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.award.holder.DialogAction;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * 用 M星 兑换卡片成功的弹窗: 显示换到的卡片和它的名字, 点确定关闭
 */
public class CardExchangeEvent extends DialogAction {

    public CardExchangeEvent(CardDetailBean card) {
        super(card.imgUrl, ViewUtils.getString(R.string.card_exchange_succeed, card.name));
    }
}
