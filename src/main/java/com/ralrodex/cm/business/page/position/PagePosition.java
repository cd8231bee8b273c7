/*
 * Immutable holder for a single page index.
 */
package com.ralrodex.cm.business.page.position;

public class PagePosition {
    private int index;

    public PagePosition(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
