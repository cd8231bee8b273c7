package com.teltaza.ebk.provider.event;

/**
 * Tells the recommend page whether its title bar should be shown.
 */
public class TitleVisibilityEvent {
    private final boolean visible;

    public TitleVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
