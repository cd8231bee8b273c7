package com.ralrodex.cm.event.base;

import com.teltaza.ebk.provider.api.bean.comic.CardBean;

/**
 * Posted when the user gains a card (sign-in, task, red packet, exchange code); from names
 * where it came from ("红包", "兑换码", or empty).
 */
public class CardExchangeEvent implements BaseEvent {
    public CardBean card;
    public String from;

    public CardExchangeEvent(CardBean card, String from) {
        this.card = card;
        this.from = from;
    }
}
