/*
 * Base activity that owns one TaskMgr per instance, created in onCreate with the activity itself
 * as the listener, and calls checkTask on it at every resume. The task callbacks do nothing by
 * default, and onTaskFailed returns false, so subclasses override only the ones they need.
 */
package com.ralrodex.fk2.ui;

import android.os.Bundle;

import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.TaskMgr;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.ui.activity.BaseActivity;

public abstract class AbsLoadActivity extends BaseActivity implements ITaskListener {
    private TaskMgr taskMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskMgr = new TaskMgr(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskMgr.checkTask();
    }

    @Override
    public boolean onTaskFailed(ApiType api, int errcode, String errmsg, Object param) {
        return false;
    }

    @Override
    public void onTaskSucceed(ApiType api, Object result, Object param) {
    }

    public TaskMgr getTaskMgr() {
        return taskMgr;
    }
}
