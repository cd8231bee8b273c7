/*
 * Base fragment that owns one TaskMgr per instance, created in onCreate with the fragment itself
 * as the listener. Unlike the activity version, it calls checkTask when the fragment becomes
 * visible to the user rather than on resume. The task callbacks do nothing by default, and
 * onTaskFailed returns false.
 */
package com.ralrodex.fk2.ui;

import android.os.Bundle;

import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.TaskMgr;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.ui.fragment.BaseFragment;

public abstract class AbsLoadFragment extends BaseFragment implements ITaskListener {
    private TaskMgr taskMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskMgr = new TaskMgr(this);
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Only a change to visible triggers checkTask, so being hidden never runs it.
        if (isVisibleToUser) {
            taskMgr.checkTask();
        }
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
