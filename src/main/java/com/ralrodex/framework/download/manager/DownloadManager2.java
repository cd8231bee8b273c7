/*
 * Singleton download queue. addTask wraps a DownloadRequest in a DownloadTask, and schedule moves
 * the best pending task to running and runs download on a thread pool. Each worker frees its slot
 * and calls schedule again when it ends. The task list and runningCount are guarded by the
 * manager's monitor. Pausing or removing a running task only puts it in stopRequested, which the
 * download loop checks after each read. Added, removed, status, progress and result events are
 * posted to the main thread for the registered listeners and the request's own listener and
 * callback.
 */
package com.ralrodex.framework.download.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralrodex.framework.download.api.DownloadChapterCallback;
import com.ralrodex.framework.download.api.DownloadFileVerifier;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.core.task.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP into local files. Tasks wait as pending until one of the
 * DownloadConfig.maxTasks download slots is free (higher request priority first, then in the
 * order they were added); listeners are told on the main thread.
 */
public class DownloadManager2 {

    /**
     * Created eagerly; until init is called, context stays null and notifyResult skips
     * auto-install.
     */
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    /** Least time between two progress reports of one task. */
    private static final long PROGRESS_INTERVAL = 300;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Settings shared by all downloads; set before the first task is added.
     */
    public static class DownloadConfig {
        /** Checks each downloaded file; null accepts every file. */
        public static DownloadFileVerifier fileVerifier;
        /** Prepares each task before its first run; may be null. */
        public static DownloadChapterCallback secretLoader;

        /**
         * Read under the manager lock in schedule, so a new value takes effect at the next
         * schedule call; setMaxTasks stops no download that is already running.
         */
        static int maxTasks = 3;

        /**
         * How many downloads run at the same time.
         */
        public static void setMaxTasks(int maxTasks) {
            DownloadConfig.maxTasks = maxTasks;
        }
    }

    private final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Running tasks asked to stop, added by pause and removeTask. The download thread checks it
     * between reads and removes its task when the run ends.
     */
    private final Set<DownloadTask> stopRequested = Collections.synchronizedSet(new HashSet<DownloadTask>());
    /**
     * Copy-on-write, so the posted runnables can iterate on the main thread while other threads
     * add or remove listeners.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The pool itself is unbounded; the number of concurrent downloads is limited by runningCount
     * against maxTasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Tasks handed to the executor and not yet finished; schedule increments it, and each worker's
     * finally block decrements it.
     */
    private int runningCount;

    private DownloadManager2() {
    }

    /**
     * Keeps the application context, which finished downloads are installed with.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(DownloadListener listener) {
        // A listener added twice is kept once, so it receives each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a download for the request; it starts as soon as a slot is free.
     */
    public void addTask(DownloadRequest request) {
        DownloadTask task = new DownloadTask(request);
        synchronized (this) {
            // The task is in the list before schedule looks for pending tasks.
            tasks.add(task);
        }
        final List<DownloadTask> added = Collections.singletonList(task);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onTasksAdded(added);
                }
            }
        });
        // Runs on the caller's thread and may start this task or a higher-priority pending one.
        schedule();
    }

    /**
     * Every task, in the order they were added.
     */
    public synchronized List<DownloadTask> getAllTasks() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(tasks);
    }

    /**
     * The tasks that have not finished successfully.
     */
    public synchronized List<DownloadTask> getActiveTasks() {
        List<DownloadTask> active = new ArrayList<>();
        for (DownloadTask task : tasks) {
            // This includes pending, running, paused and failed tasks.
            if (task.getStatus() != DownloadTask.STATUS_SUCCESSFUL) {
                active.add(task);
            }
        }
        return active;
    }

    /**
     * Stops a pending or running task; the bytes already written stay for resume.
     */
    public void pause(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (task.getStatus() == DownloadTask.STATUS_PENDING) {
                // A task that has not started yet is switched directly, so schedule no longer
                // picks it.
                task.setStatus(DownloadTask.STATUS_PAUSED);
            } else if (task.getStatus() == DownloadTask.STATUS_RUNNING) {
                // the download thread sees the request and reports the pause itself
                stopRequested.add(task);
                // The status stays running until the download loop stops; download() then sets
                // paused and posts the status event.
                return;
            } else {
                // Paused, successful and failed tasks are left unchanged, with no event.
                return;
            }
        }
        notifyStatus(task);
    }

    /**
     * Queues a paused or failed task again, going on from the bytes already written.
     */
    public void resume(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return;
        }
        synchronized (this) {
            int status = task.getStatus();
            // Only paused or failed tasks are queued again. The downloaded size is kept, so
            // download() skips the prepare and overwrite steps and continues from the file's
            // length when the request is resumable.
            if (status != DownloadTask.STATUS_PAUSED && status != DownloadTask.STATUS_FAILED) {
                return;
            }
            task.setStatus(DownloadTask.STATUS_PENDING);
        }
        notifyStatus(task);
        schedule();
    }

    /**
     * Queues a paused or failed task again from the start of the file.
     */
    public void start(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return;
        }
        synchronized (this) {
            int status = task.getStatus();
            if (status != DownloadTask.STATUS_PAUSED && status != DownloadTask.STATUS_FAILED) {
                return;
            }
            // Deleting the file and resetting the size to 0 makes the next download() treat the
            // task as a first run: it is prepared again and fetched from byte 0.
            new File(task.getLocalPath()).delete();
            task.setDownloadedSize(0);
            task.setTotal(-1);
            task.setStatus(DownloadTask.STATUS_PENDING);
        }
        notifyStatus(task);
        schedule();
    }

    /**
     * Stops the task and removes it from the manager, with its file when deleteFile is true.
     */
    public void removeTask(int id, boolean deleteFile) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return;
        }
        synchronized (this) {
            // Once the task is out of the list, a running download ends without any status or
            // result event, and findTask no longer finds the id.
            tasks.remove(task);
            if (task.getStatus() == DownloadTask.STATUS_RUNNING) {
                stopRequested.add(task);
            }
        }
        if (deleteFile) {
            new File(task.getLocalPath()).delete();
        }
        final List<DownloadTask> removed = Collections.singletonList(task);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onTasksRemoved(removed);
                }
            }
        });
    }

    private synchronized DownloadTask findTask(int id) {
        for (DownloadTask task : tasks) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * Starts pending tasks while slots are free.
     */
    private void schedule() {
        while (true) {
            final DownloadTask next;
            synchronized (this) {
                // The slot check and the pick share one lock, so concurrent schedule calls cannot
                // start more than maxTasks downloads.
                if (runningCount >= DownloadConfig.maxTasks) {
                    return;
                }
                DownloadTask best = null;
                for (DownloadTask task : tasks) {
                    if (task.getStatus() == DownloadTask.STATUS_PENDING
                            && (best == null || task.getRequest().getPriority() > best.getRequest().getPriority())) {
                        best = task;
                    }
                }
                if (best == null) {
                    return;
                }
                next = best;
                // Marked running and counted before the lock is released, so another schedule call
                // cannot pick the same task.
                next.setStatus(DownloadTask.STATUS_RUNNING);
                runningCount++;
            }
            // The loop repeats so one call fills every free slot.
            notifyStatus(next);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(next);
                    } finally {
                        // The slot is freed in finally, so even a throwable that download does not
                        // catch releases it.
                        synchronized (DownloadManager2.this) {
                            runningCount--;
                        }
                        // Runs on the worker thread to start the next pending task, if there is
                        // one.
                        schedule();
                    }
                }
            });
        }
    }

    /**
     * Runs on a download thread: fetches the task's URL into its file, resuming with a Range
     * request when the request allows it and part of the file is there.
     */
    private void download(DownloadTask task) {
        DownloadRequest request = task.getRequest();
        File file = new File(task.getLocalPath());
        // A size of 0 means a first run or a reset by start. The prepare callback can change the
        // URL here before it is read below, and overwrite removes the old file so the resume
        // offset becomes 0.
        if (task.getDownloadedSize() == 0) {
            if (DownloadConfig.secretLoader != null) {
                DownloadConfig.secretLoader.onPrepare(task);
            }
            if (request.isOverwrite()) {
                file.delete();
            }
        }
        int result;
        HttpURLConnection connection = null;
        try {
            // A non-resumable request always starts at byte 0, and the stream below then truncates
            // any existing file.
            long start = request.isResumable() && file.isFile() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (start > 0) {
                // An open-ended range: with 4096 bytes on disk, the header is "bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // Any code other than 200 or 206 ends the task as failed.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 reply carries the whole body, so the file is rewritten from the start
                // instead of appended to.
                start = 0; // the server sends the whole file
            }
            long length = connection.getContentLength();
            // A 206 reply with a Content-Length of 6000 after 4096 bytes on disk gives a total of
            // 10096; an unknown length keeps the total at -1.
            task.setTotal(length < 0 ? -1 : start + length);
            task.setDownloadedSize(start);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            boolean stopped = false;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                long written = start;
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after a read and before the write, so the chunk just read is dropped
                    // and the file holds only complete writes, ready for a later resume.
                    if (stopRequested.contains(task)) {
                        stopped = true;
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    task.setDownloadedSize(written);
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first chunk is always reported; after that,
                    // reports come at most once per 300 ms. The last bytes may get no progress
                    // event, but the status event follows.
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        notifyProgress(task);
                    }
                }
            }
            if (stopped) {
                result = DownloadTask.STATUS_PAUSED;
            } else {
                DownloadFileVerifier verifier = DownloadConfig.fileVerifier;
                // The verifier runs on this download thread; a false result marks the task failed.
                result = verifier == null || verifier.verify(task, file)
                        ? DownloadTask.STATUS_SUCCESSFUL : DownloadTask.STATUS_FAILED;
            }
        } catch (IOException | RuntimeException e) {
            // A failed task keeps its partial file, which resume can continue from.
            result = DownloadTask.STATUS_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (this) {
            // A task removed during the run only has its stop request cleared and gets no events.
            boolean removed = !tasks.contains(task);
            stopRequested.remove(task);
            if (removed) {
                return;
            }
            // Set under the lock, so pause, resume and start see either running or the final
            // status.
            task.setStatus(result);
        }
        notifyStatus(task);
        // A paused result gets only the status event.
        if (result == DownloadTask.STATUS_SUCCESSFUL || result == DownloadTask.STATUS_FAILED) {
            notifyResult(task);
        }
    }

    private void notifyProgress(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> list = Collections.singletonList(task);
                for (DownloadListener listener : listeners) {
                    listener.onProgressChange(list);
                }
                // The request's own listener is called after the registered listeners.
                DownloadRequest.DownloadListener own = task.getRequest().getListener();
                if (own != null) {
                    own.onProgressChange(task);
                }
            }
        });
    }

    private void notifyStatus(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> list = Collections.singletonList(task);
                for (DownloadListener listener : listeners) {
                    listener.onStatusChange(list);
                }
                DownloadRequest.DownloadListener own = task.getRequest().getListener();
                if (own != null) {
                    own.onStatusChange(task);
                }
            }
        });
    }

    /**
     * Reports a finished task: the finished event, the request's callback and, for a successful
     * download asked to, the package installer.
     */
    private void notifyResult(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadRequest request = task.getRequest();
                // The status is read when the runnable runs on the main thread.
                if (task.getStatus() == DownloadTask.STATUS_SUCCESSFUL) {
                    List<DownloadTask> list = Collections.singletonList(task);
                    for (DownloadListener listener : listeners) {
                        listener.onTasksFinished(list);
                    }
                    // Needs init to have been called; the installer is opened with a file URI to
                    // the downloaded path.
                    if (request.isAutoInstall() && context != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(task.getLocalPath())),
                                "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                // The callback is called for both successful and failed results.
                if (request.getCallback() != null) {
                    request.getCallback().onResult(task);
                }
            }
        });
    }
}
