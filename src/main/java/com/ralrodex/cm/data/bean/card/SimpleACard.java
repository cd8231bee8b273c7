/*
 * Minimal card: an image and a level, set together or left at defaults.
 */
package com.ralrodex.cm.data.bean.card;

/**
 * 简洁的每日Icon
 */
public class SimpleACard {
    public String img;
    public int    cardLevel;

    public SimpleACard() {
    }

    public SimpleACard(String img, int cardLevel) {
        this.img = img;
        this.cardLevel = cardLevel;
    }
}
