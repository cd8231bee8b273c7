package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;

/**
 * Sign-in state of the mine page's sign button: 1 can sign, 2 can re-sign, 3 signed,
 * 4 hides the button and 5 shows it.
 */
public class SignInStatus implements BaseEvent {
    public int status;

    public SignInStatus(int status) {
        this.status = status;
    }
}
