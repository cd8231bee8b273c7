/*
 * BaseEvent carrying one public boolean, enabled, which is given at construction.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

public class ToggleEvent implements BaseEvent {

    public boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
