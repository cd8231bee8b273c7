package com.teltaza.ebk.provider.event;

/**
 * Tells the recommend page whether the book store below it wants its title shown; the sender may
 * post the same event again with a new value.
 */
public class RecommendTitleEvent {
    public boolean showTitle;

    public RecommendTitleEvent(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
