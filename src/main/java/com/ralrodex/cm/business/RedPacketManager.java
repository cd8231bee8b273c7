/*
 * Downloads one image per call into the app's external Documents/red_packet folder and reports the
 * local path to a listener. download drops the previous registration, prepares the target path,
 * queues an overwriting request and registers a status listener that looks for its URL. On status
 * 8 the download listener and the callback are both released before onSaved runs, and the task is
 * then removed. The shared instance holds one pending download listener and one callback at a
 * time.
 */
package com.ralrodex.cm.business;

import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.manager.DownloadListener;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.download.core.task.DownloadRequest;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 红包图片下载管理
 */

public class RedPacketManager {
    private final String folderSuffix = "/red_packet/";
    private final String folderName = "red_packet";

    /**
     * Created lazily with double-checked locking; volatile makes the published instance visible to
     * other threads.
     */
    private static volatile RedPacketManager instance;

    private Listener listener;
    private DownloadListener downloadListener;
    private String downloadDir;
    private String savePath;

    public RedPacketManager() {
    }

    public static RedPacketManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void download(final String url, Listener listener) {
        // A null listener returns before anything changes, so a pending download keeps its
        // callback.
        if (listener == null) {
            return;
        }
        // Unregisters the previous call's listener, so only the latest call receives status
        // updates; the earlier download itself is not cancelled here.
        if (downloadListener != null) {
            DownloadManager2.getInstance().removeListener(downloadListener);
        }

        this.listener = listener;

        // An empty URL only calls onStart and downloads nothing.
        if (StringUtils.isEmpty(url)) {
            this.listener.onStart();
            return;
        }

        prepareSavePath(url);

        LogUtils.log(folderName, "download（），" + " url = " + url + ", mPath = " + savePath);

        DownloadRequest downloadTask = new DownloadRequest(url, "", savePath);
        downloadTask.setOverwrite(true);
        DownloadManager2.getInstance().addTask(downloadTask);

        downloadListener = new DownloadListener() {
            @Override
            public void onProgressChange(List<DownloadTask> list) {
                LogUtils.log(folderName, "onProgressChange（）");
            }

            @Override
            public void onStatusChange(List<DownloadTask> list) {
                LogUtils.log(folderName, "onStatusChange（）");
                DownloadTask targetInfo = findDownloadInfo(list, url);
                handleDownloadComplete(targetInfo);
            }

            @Override
            public void onTasksRemoved(List<DownloadTask> list) {
                LogUtils.log(folderName, "onDelete（）");
            }
        };
        DownloadManager2.getInstance().addListener(downloadListener);
    }

    private void prepareSavePath(String url) {
        // The file name is the text after the last File.separator, so a URL ending in a slash
        // gives an empty name. Any existing file at the path is deleted and its parent folders are
        // created before the request is queued.
        String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
        savePath = BaseApplication.context.getExternalFilesDir("Documents") + folderSuffix + fileName;
        LogUtils.log(folderName, "------------- mPath = " + savePath);

        File folder = new File(savePath);
        if (folder.exists()) {
            folder.delete();
        }
        folder.getParentFile().mkdirs();
    }

    private DownloadTask findDownloadInfo(List<DownloadTask> downloadInfoList, String url) {
        for (DownloadTask downloadInfo : downloadInfoList) {
            if (url.equals(downloadInfo.getUrl())) {
                return downloadInfo;
            }
        }
        return null;
    }

    private void handleDownloadComplete(DownloadTask targetInfo) {
        LogUtils.log(folderName, "handleDownloadComplete（DownloadInfo targetInfo）");
        // Updates with no task for this URL, and any status other than 8, leave the listener
        // registered and waiting.
        if (targetInfo == null) return;

        int state = targetInfo.getStatus();
        if (state == 8) {
            LogUtils.log(folderName, "图片文件保存成功, mPath = " + savePath + ", localPath = " + targetInfo.getLocalPath());
            if (downloadListener != null) {
                DownloadManager2.getInstance().removeListener(downloadListener);
                downloadListener = null;
            }
            // The field is cleared before onSaved runs, so onSaved fires at most once, and a new
            // download started from inside onSaved keeps its own listener.
            Listener callback = listener;
            listener = null;
            if (callback != null) {
                callback.onSaved(targetInfo.getLocalPath());
            }
            DownloadManager2.getInstance().removeTask(targetInfo.getId(), false);
        } else {
            LogUtils.log(folderName, "图片文件保存失败啦11111111111111");
        }
    }

    public interface Listener {
        void onStart();

        void onSaved(String path);
    }
}
