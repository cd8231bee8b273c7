/*
 * Listens to download status changes. When offline chapter tasks change, it removes tasks that
 * reached status 8 and shows a toast summarizing the offline result. The toast waits until no task
 * is in status 1 or 2 and is suppressed while OfflineChapterActivity is on top. It reports failure
 * when a status-16 chapter task has no chapter files on disk.
 */
package com.ralrodex.cm.data.db;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.bookrack.OfflineChapterActivity;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.download.manager.DownloadListener;
import com.ralrodex.framework.download.core.DownloadTask;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;

import java.util.List;

public class OfflineDownloadNotifier implements DownloadListener {

    @Override
    public void onTasksAdded(List<DownloadTask> tasks) {
    }

    @Override
    public void onStatusChange(List<DownloadTask> tasks) {
        // Set when any task in the batch has a chapter id; tasks without one are ignored.
        boolean flag = false;
        for (DownloadTask task : tasks) {
            String chapterId = OfflineUtils.getChapterId(task);
            if (!StringUtils.isEmpty(chapterId)) {
                if (task.getStatus() == 8) {
                    // Removal happens inside the status callback, before the summary below checks
                    // all tasks.
                    DownloadManager2.getInstance().removeTask(task.getId(), true);
                }
                flag = true;
            }
        }
        if (flag) {
            showResultToast();
        }
    }

    private void showResultToast() {
        if (BaseApplication.context.getTopActivity() instanceof OfflineChapterActivity) {
            return;
        }
        // Starts as success; only a status-16 chapter task whose files are missing turns it false,
        // so any other mix of finished statuses gives the success message.
        boolean succ = true;
        for (DownloadTask task : DownloadManager2.getInstance().getAllTasks()) {
            int status = task.getStatus();
            // 还有未结束的任务时不提示
            if (2 == status || 1 == status) {
                return;
            }
            String chapterId = OfflineUtils.getChapterId(task);
            // Status-4 tasks and tasks without a chapter id never affect the result.
            if (4 != status && !StringUtils.isEmpty(chapterId)) {
                String taskKey = OfflineUtils.getTaskKey(task);
                if (16 == status) {
                    if (!OfflineUtils.hasChapterFiles(taskKey, chapterId)) {
                        succ = false;
                    }
                }
            }
        }
        ToastUtils
                .showToast(succ ? R.string.offline_succeed_msg : R.string.offline_failed_msg);
    }

    @Override
    public void onTasksRemoved(List<DownloadTask> tasks) {
    }
}
