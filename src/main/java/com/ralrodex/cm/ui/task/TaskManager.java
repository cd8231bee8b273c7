/*
 * Process-wide singleton that sends reading-time and share task reports through the Api builder
 * and holds a fixed set of relative API paths. The reporting methods do nothing unless the user is
 * logged in and taskComplete is false; taskComplete changes only through setTaskComplete, never
 * from responses. Every request shares one listener, whose callbacks log and take no other action.
 * Static helpers store and read a per-book index in shared preferences.
 */
package com.ralrodex.cm.ui.task;

import android.util.Log;

import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class TaskManager {
    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile TaskManager instance;
    public static final int DEFAULT_BOOK_INDEX = -1;

    /**
     * Filled once here; the set holds both literal paths and paths taken from ApiType entries.
     */
    private TaskManager() {
        allowedUrls.add("/Api/User/editInfo");
        allowedUrls.add(ApiType.Legs_bind.getRelativeUrl());
        allowedUrls.add(ApiType.Task_doReadByTime.getRelativeUrl());
        allowedUrls.add(ApiType.Task_doShare.getRelativeUrl());
        allowedUrls.add(ApiType.Task_doGiveScore.getRelativeUrl());
        allowedUrls.add("/Api/Account/bindPhone");
        allowedUrls.add(ApiType.Subscribe_add.getRelativeUrl());
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by loadTaskList, reportReadTime and reportShare; neither callback changes
     * taskComplete.
     */
    private AbsTaskListener listener = new AbsTaskListener() {
        @Override
        public void onTaskSucceed(ApiType apiType, Object t, Object tag) {
            Log.i("ggg","onTaskSucceed");
        }

        @Override
        public boolean onTaskFailed(ApiType type, int code, String msg, Object data) {
            Log.i("ggg","onTaskFailed");
            return true;
        }
    };

    public void loadTaskList() {
        Api.build().Task_getList().start(listener);
    }

    public void reportReadTime(int second, int bookId) {
        Log.i("ggg","taskIsComplete:"+taskComplete+"..second:"+second+"...login:"+LoginUtils.isLoggedIn());
        // A 4 second read is dropped; 5 seconds or more is reported.
        if (second < 5) {    //少于5秒 不上报
            return;
        }
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        if (taskComplete) {
            return;
        }
        Log.i("ggg","Task_doReadByTime:");
        Api.build().Task_doReadByTime(second, bookId).start(listener);
    }

    public void reportShare() {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        if (taskComplete) {
            return;
        }
        Api.build().Task_doShare().start(listener);
    }

    public void setTaskComplete(boolean taskComplete) {
        this.taskComplete = taskComplete;
    }

    public boolean getTaskComplete() {
        return taskComplete;
    }

    private boolean taskComplete;

    private Set<String> allowedUrls = new HashSet<>();

    /**
     * Null or empty gives false; matching is an exact string lookup, so
     * "/Api/Account/bindPhone?x=1" is not allowed.
     */
    public boolean isAllowedUrl(String url) {
        return !StringUtils.isEmpty(url) && allowedUrls.contains(url);
    }

    private static final String TASK_BOOK_INDEX_KEY = "task_bookId_index";

    /**
     * The key joins prefix and book id, so book 12 uses "task_bookId_index12".
     */
    public static void saveBookIndex(int bookId, int index) {
        SpUtils.putInt(TASK_BOOK_INDEX_KEY + bookId, index);
    }

    public static int loadBookIndex(int bookId) {
        // Returns DEFAULT_BOOK_INDEX (-1) when nothing was saved for that book.
        return SpUtils.getInt(TASK_BOOK_INDEX_KEY + bookId, DEFAULT_BOOK_INDEX);
    }
}
