package com.ralrodex.framework.download.core;

import com.ralrodex.framework.download.core.task.DownloadRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download of DownloadManager2: the request it came from and its state. Status values are
 * 1 pending, 2 running, 4 paused, 8 successful and 16 failed.
 */
public class DownloadTask {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final DownloadRequest request;
    private volatile String url;
    private volatile int status = STATUS_PENDING;
    private volatile long downloadedSize;
    private volatile long totalSize = -1;

    public DownloadTask(DownloadRequest request) {
        this.id = NEXT_ID.getAndIncrement();
        this.request = request;
        this.url = request.getUrl();
    }

    public int getId() {
        return id;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes the URL the next run downloads from.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return request.getTitle();
    }

    public String getTag() {
        return request.getTag();
    }

    /**
     * The file the download is written to.
     */
    public String getLocalPath() {
        return request.getFilePath();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Bytes written to the file so far.
     */
    public int getDownloadedSize() {
        return (int) downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * Size of the whole file in bytes, -1 while the server has not told it.
     */
    public int getTotal() {
        return (int) totalSize;
    }

    public void setTotal(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Percentage downloaded, 0 to 100; 0 while the size is unknown.
     */
    public int getProgress() {
        long total = totalSize;
        return total > 0 ? (int) (downloadedSize * 100 / total) : 0;
    }
}
