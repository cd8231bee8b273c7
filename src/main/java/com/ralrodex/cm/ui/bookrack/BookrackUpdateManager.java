/*
 * Keeps a count of updated subscribed books since the user last cleared it, and reports that count
 * to one listener. refresh asks the server for the count since the stored clear time, but only
 * when logged in and not throttled. Success or failure of that request notifies the listener.
 * clearUpdateCount zeroes the count, then stores the current time or, on logout, removes it, and
 * notifies at once.
 */
package com.ralrodex.cm.ui.bookrack;

import com.ralrodex.cm.ui.PairCallback;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

public class BookrackUpdateManager {
    /**
     * Lazily created without synchronization, so getInstance is expected to be called from one
     * thread.
     */
    private static BookrackUpdateManager instance;

    private static final String LAST_CLEAR_TIME_KEY = "last_clear_time";

    /**
     * refresh returns early while this filter reports the call as filtered, so repeated calls
     * inside its window send no request.
     */
    private ClickFilter refreshTimer = new ClickFilter(120000);

    private int updateCount;

    private PairCallback listener;


    private BookrackUpdateManager() {
    }

    public static BookrackUpdateManager getInstance() {
        if (instance == null) {
            instance = new BookrackUpdateManager();
        }
        return instance;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void clearUpdateCount(boolean isLogout) {
        updateCount = 0;
        if (isLogout) {
            SpUtils.remove(LAST_CLEAR_TIME_KEY);
        } else {
            // Stored as whole epoch seconds, e.g. 1234567890123 ms is saved as "1234567890".
            SpUtils.putString(LAST_CLEAR_TIME_KEY, String.valueOf(System.currentTimeMillis() / 1000));
        }
        notifyListener();
    }

    public void refresh() {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }

        if (refreshTimer.isFiltered()) {
            return;
        }

        String lastClearTime = SpUtils.getString(LAST_CLEAR_TIME_KEY);
        // With no stored clear time, such as after a logout, the request sends the current time in
        // seconds instead.
        if (StringUtils.isEmpty(lastClearTime)) {
            lastClearTime = String.valueOf(System.currentTimeMillis() / 1000);
        }

        Api.build().Subscribe_getUpdateNum(lastClearTime).start(taskListener);
    }


    public void setListener(PairCallback listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onPairChanged(2, updateCount);
        }
    }

    //收到应答后，更新界面数据
    private ITaskListener taskListener = new ITaskListener() {
        @Override
        public void onTaskSucceed(ApiType apiType, Object responseData, Object requestData) {
            switch (apiType) {
                case Subscribe_getUpdateNum:
                    if (responseData instanceof ParamMap) {
                        // A response that is not a ParamMap keeps the old count, but the listener
                        // is still notified.
                        updateCount = ((ParamMap) responseData).getInt("newCount");
                    }
                    notifyListener();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onTaskFailed(ApiType type, int errorCode, String msg, Object data) {
            // A failed request keeps the previous count and still notifies, so the listener always
            // gets an answer.
            notifyListener();
            return true;
        }
    };
}
