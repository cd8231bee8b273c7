/*
 * BaseEvent carrying one SignInAwardBean, which is given to the constructor and returned unchanged
 * by getAward; there is no setter.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.event.base.BaseEvent;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;

public class SignInAwardEvent implements BaseEvent {
    private SignInAwardBean award;

    public SignInAwardEvent(SignInAwardBean award) {
        this.award = award;
    }

    public SignInAwardBean getAward() {
        return award;
    }
}
