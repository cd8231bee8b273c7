/*
 * BaseEvent carrying one public int progress, passed to the constructor.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

public class ProgressEvent implements BaseEvent {

    public int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }
}
