/*
 * Listener base whose failure callback returns false, meaning not handled here, so subclasses only
 * need to supply onTaskSucceed.
 */
package com.ralrodex.fk2.api;

import com.ralrodex.fk2.api.config.ApiType;

public abstract class AbsTaskListener implements ITaskListener {

    @Override
    public boolean onTaskFailed(ApiType api, int errorCode, String message, Object tag) {
        return false;
    }

}
