package com.ralrodex.framework.download.core.task;

/**
 * A request queued by priority: waiting requests with a higher priority start first.
 */
public class BaseRequest {

    private final int priority;

    public BaseRequest(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
