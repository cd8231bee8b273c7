/*
 * Empty BaseEvent; listeners can tell it apart only by its class.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

public class ExposureEvent implements BaseEvent {
}
