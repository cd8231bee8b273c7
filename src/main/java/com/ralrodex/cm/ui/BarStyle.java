package com.ralrodex.cm.ui;

/**
 * How the system bars draw their icons over a page: dark icons (for a light page) or light ones.
 */
public class BarStyle {
    /** Dark status bar icons. */
    public final boolean darkStatusIcons;
    /** Dark navigation bar buttons. */
    public final boolean darkNavigationIcons;

    public BarStyle(boolean darkStatusIcons, boolean darkNavigationIcons) {
        this.darkStatusIcons = darkStatusIcons;
        this.darkNavigationIcons = darkNavigationIcons;
    }

    /** The system's own look: light icons on both bars. */
    public static BarStyle defaultStyle() {
        return new BarStyle(false, false);
    }
}
