package com.ralrodex.cm.ui.base.tab;

/**
 * Where one title sits in the tab strip, in the strip's pixels: the title's own bounds and the
 * bounds of its content (the text of a text title).
 */
public class TabItem {

    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;
}
