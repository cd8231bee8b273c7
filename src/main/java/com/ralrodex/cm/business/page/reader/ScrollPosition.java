package com.ralrodex.cm.business.page.reader;

/**
 * Where the reader's list goes after chapters are loaded: the row to jump to, then the row to
 * scroll to smoothly. A negative row means no move.
 */
public class ScrollPosition {
    private int selectPosition = -1;
    private int smoothScrollPosition = -1;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSmoothScrollPosition() {
        return smoothScrollPosition;
    }

    public void setSmoothScrollPosition(int smoothScrollPosition) {
        this.smoothScrollPosition = smoothScrollPosition;
    }
}
