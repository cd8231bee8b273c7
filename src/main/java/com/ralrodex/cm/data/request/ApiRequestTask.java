/*
 * Extends TaskManager with app-wide result handling: parsers are wrapped for request statistics,
 * banned result codes log the user out and open login, and other errors show toasts. It also
 * provides the helpers BaseDataLoader uses to check, parameterise and prioritise the task list.
 */
package com.ralrodex.cm.data.request;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.data.stats.RequestStatsParser;
import com.ralrodex.framework.task.RequestTask;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.ToastUtils;

public class ApiRequestTask extends TaskManager {
    protected Object mData;

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public void setParseListener(ParseListener parseListener) {
        // An existing RequestStatsParser is kept as it is, so setting the parser twice does not
        // wrap it twice.
        super.setParseListener(parseListener instanceof RequestStatsParser ? parseListener : new RequestStatsParser(parseListener));
    }

    @Override
    protected void deliverResult(TaskResult result) {
        super.deliverResult(result);
        // Logout runs after super.deliverResult has returned.
        if (ResultCodes.isBannedCode(result.getErrorCode())) {
            LoginUtils.logout();
        }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        // Code 0 means no error, so no message is shown.
        if (errorCode == 0) {
            return;
        }

        if (ResultCodes.isWarningCode(errorCode)) {
            ToastUtils.show(R.string.toast_no_net);
        } else if (ResultCodes.isBannedCode(errorCode)) {
            // Opens login from the topmost activity with request code 1.
            ActivityNavigator.openLoginForResult(BaseApplication.context.getTopActivity(),
                    1);
        } else
            ToastUtils.show(ErrorMessages.getErrorMessage(errorCode, errorMsg));
    }

    /**
     * True when the task list is null or empty, which BaseDataLoader treats as nothing to send.
     */
    public boolean runTasks() {
        return getTasks() == null || getTasks().size() == 0;
    }

    public void onUpdate(String key, String value) {
        for (RequestTask requestTask : getTasks()) {
            requestTask.putParam(key, value);
        }
    }

    public void ensureHandler() {
        for (RequestTask requestTask : getTasks()) {
            requestTask.setPriority(102);
        }
    }
}
