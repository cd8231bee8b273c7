/*
 * Empty marker interface that the event classes implement, giving them one shared type.
 */
package com.ralrodex.cm.event.base;

public interface BaseEvent {

}
