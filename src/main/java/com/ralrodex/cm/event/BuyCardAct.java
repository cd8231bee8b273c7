package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

/**
 * Posted when a month card was bought from the sign-in box; index holds the card's days.
 */
public class BuyCardAct implements BaseEvent {
    public int index;
}
