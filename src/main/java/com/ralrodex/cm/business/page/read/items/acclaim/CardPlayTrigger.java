package com.ralrodex.cm.business.page.read.items.acclaim;

/**
 * Drops a card (DropCardPresenter) after a successful acclaim, once nothing else is playing:
 * pause() holds the drop back while the acclaim's own award cards show, resume() lets it go.
 */
public class CardPlayTrigger {
    private boolean pending;

    public void pause() {
        pending = true;
    }

    public void resume() {
        if (!pending) {
            return;
        }
        pending = false;
        new DropCardPresenter().start();
    }
}
