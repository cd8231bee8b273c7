/*
 * Base for startable API tasks. The shorter start overloads default the priority to false and the
 * tag to null. startByMgr hands the task to a TaskMgr, which records it and starts it with itself
 * as listener and the task as tag.
 */
package com.ralrodex.fk2.api;

import com.ralrodex.fk2.api.config.ApiType;

public abstract class AbsTask {

    public abstract AbsTask start(ITaskListener l, boolean hasHighPriority, Object tag);

    public abstract ApiType getApiType();

    public AbsTask start(ITaskListener l, boolean hasHighPriority) {
        return start(l, hasHighPriority, null);
    }

    public AbsTask start(ITaskListener l) {
        return start(l, false, null);
    }

    public AbsTask startByMgr(TaskMgr mgr, boolean hasHighPriority) {
        mgr.startTask(this, hasHighPriority);
        return this;
    }

    public AbsTask startByMgr(TaskMgr mgr) {
        return startByMgr(mgr, false);
    }
}
