package com.ralrodex.cm.event.base;

/**
 * Posted when the server refuses an action until the user binds a phone number.
 */
public class NeedBindPhoneEvent implements BaseEvent {

    /** Text telling the user why a phone number is needed. */
    public final int messageResId;
    /** The page or item the action came from, reported when the bind page opens. */
    public final String pageName;

    public NeedBindPhoneEvent(int messageResId, String pageName) {
        this.messageResId = messageResId;
        this.pageName = pageName;
    }
}
