package com.ralrodex.cm.ui.details.acclaim;

import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * What one acclaim brought: the support value it added and, when the server drops an award, a card
 * or a number of M星. An award made without a value is an empty row of the award text list.
 */
public class AcclaimAward {
    private final int supportValue;
    private CardDetailBean card;
    private int mstar;
    private boolean hidden;

    public AcclaimAward() {
        this(0);
    }

    public AcclaimAward(int supportValue) {
        this.supportValue = supportValue;
    }

    public int getSupportValue() {
        return supportValue;
    }

    public CardDetailBean getCard() {
        return card;
    }

    public void setCard(CardDetailBean card) {
        this.card = card;
    }

    public int getMstar() {
        return mstar;
    }

    public void setMstar(int mstar) {
        this.mstar = mstar;
    }

    /**
     * True when there is something to tell: a support value, a card or M星.
     */
    public boolean isValid() {
        return supportValue > 0 || card != null || mstar > 0;
    }

    /**
     * True once the award's text has faded out of the list.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
