/*
 * BaseEvent carrying one public int index, which is set after construction.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

public class PageIndexEvent implements BaseEvent {
    public int index;
}
