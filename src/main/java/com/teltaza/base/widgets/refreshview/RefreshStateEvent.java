package com.teltaza.base.widgets.refreshview;

/**
 * Posted on the EventBus by a {@link PullToRefreshLayout} when its refresh state changes.
 */
public class RefreshStateEvent {
    private final int state;

    public RefreshStateEvent(int state) {
        this.state = state;
    }

    /**
     * @return one of the layout's states: {@link PullToRefreshLayout#STATE_INIT},
     * {@link PullToRefreshLayout#STATE_REFRESHING}...
     */
    public int getState() {
        return state;
    }
}
