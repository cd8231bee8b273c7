/*
 * Manages offline caching of comic chapters. It records books and chapters through
 * OfflineBookDBHelper and OfflineChapterDBHelper, queues one resumable DownloadManager2 task per
 * chapter, and derives chapter and book states from those tasks plus the folders on disk. A
 * chapter is linked to its task through a "cId:" tag, and a book is linked to its tasks by
 * comparing the task title with the book id; every lookup scans the manager's task list. Deleting
 * removes database rows and cancels tasks on the caller's thread, then removes files later on the
 * host work handler. Queueing or deleting chapters raises a static flag that getNeedRefresh
 * reports.
 */
package com.ralrodex.cm.data.db;

import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.cm.data.info.OfflineState;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.download.manager.callback.TaskCreateCallback;
import com.ralrodex.framework.download.core.task.DownloadRequest;
import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StorageUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 离线相关工具类.<br/>
 */
public class OfflineUtils {
    private static final String TAG = "OfflineUtils";
    /**
     * 缓存章节时使用的临时目录名.<br/>
     */
    private static final String TEMP_DIR = "temp";
    /**
     * 保存在cId值的前缀，用于区分{@link DownloadTask}对应的章节.<br/>
     */
    private static final String CID_PREFIX = "cId:";

    /**
     * Holds the path from the latest getStoragePath call. That method re-reads the preference
     * every time, so this field only mirrors its most recent result.
     */
    private static String storagePath;
    /*是否需要刷新*/
    private static boolean needRefresh = true;

    /**
     * The key is the task title. cancelBookTasks compares it with book ids, so a task counts as
     * part of a book only when its title equals that book's id.
     */
    public static String getTaskKey(DownloadTask mission) {
        return mission.getTitle();
    }

    /**
     * Marks a request as a chapter task by prefixing the chapter id, e.g. chapter 42 gets the tag
     * "cId:42". getChapterId reverses this.
     */
    private static void setChapterTag(DownloadRequest downloadTask, String chapterId) {
        downloadTask.setTag(CID_PREFIX + chapterId);
    }

    static String getChapterId(DownloadTask mission) {
        String tag = mission.getTag();
        if (StringUtils.isEmpty(tag)) {
            return null;
        }
        // A tag without the prefix yields null, as an empty tag does above, so chapter lookups
        // skip tasks created elsewhere. For example "cId:42" gives "42".
        return tag.startsWith(CID_PREFIX) ? tag.substring(CID_PREFIX.length()) : null;
    }

    /**
     * 保存章节数据到数据库，并创建下载任务.<br/>
     *
     * @param bookInfo 书籍信息.<br/>
     * @param chapters 章节列表.<br/>
     */
    public static void saveChapters(OfflineBookInfo bookInfo, List<ChapterItemBean> chapters) {
        // Null or empty input writes nothing, not even the book row.
        if (bookInfo == null || chapters == null || chapters.isEmpty()) {
            return;
        }
        /* 保存book*/
        OfflineBookDBHelper.saveOfflineBook(bookInfo);
        /* 保存章节*/
        final String bookId = bookInfo.bookId;
        // The copy keeps the background loop independent of later changes to the caller's list.
        final List<ChapterItemBean> list = new ArrayList<>(chapters);
        // Tasks are queued and chapter rows are written on the computation scheduler, while the
        // book row above has already been written on the calling thread.
        io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // Holding the OfflineChapterDBHelper class lock stops a batch from interleaving
                // with other code that locks the same class.
                synchronized (OfflineChapterDBHelper.class) {
                    for (ChapterItemBean chapterInfo : list) {
                        OfflineChapterInfo info = new OfflineChapterInfo(chapterInfo, bookId, "");
                        // The task is queued before the row is saved. If the storage root cannot
                        // be resolved, startDownload returns without a task, but the row is still
                        // saved, so isPending later reports that chapter as pending with no task.
                        startDownload(info, null);
                        OfflineChapterDBHelper.saveChapter(info);
                    }
                }
            }
        })
                .subscribeOn(RxSchedulers.computation())
                .subscribe();
    }

    /**
     * 启动单章下载.<br/>
     *
     * @param listener 下载监听.<br/>
     */
    public static void startDownload(OfflineChapterInfo chapterInfo, DownloadRequest.DownloadListener listener) {
        String tempPath;
        try {
            // When the storage root cannot be resolved, no request is created and the listener is
            // never called. addDownloadTask's false result depends on this.
            tempPath = getTempChapterPath(chapterInfo.chapterId);
        } catch (FileNotFoundException e) {
            return;
        }

        String url = chapterInfo.imgPkg;
        // A chapter without an image package URL uses its chapter id as the request URL.
        if (StringUtils.isEmpty(url)) {
            url = chapterInfo.chapterId;
        }
        DownloadRequest downloadTask = new DownloadRequest(url, chapterInfo.bookId, tempPath);
        // This tag is what lets findTask, cancelChapterTasks and hasActiveDownload find the task
        // again by chapter id.
        setChapterTag(downloadTask, chapterInfo.chapterId);
        downloadTask.setResumable(true);

        downloadTask.setListener(listener);
        DownloadManager2.getInstance().addTask(downloadTask);
        // Raised after each queued task, so getNeedRefresh reports that chapter state has changed.
        needRefresh = true;
    }

    /**
     * 启动单章下载，并告知创建的任务（存储目录不可用时为 false 和 null）.<br/>
     */
    public static void addDownloadTask(OfflineChapterInfo chapterInfo, TaskCreateCallback callback) {
        startDownload(chapterInfo, null);
        // Success is judged by looking the task up right after queueing. findTask returns the
        // first tagged match in getAllTasks, which could be an earlier task for the same chapter.
        DownloadTask task = findTask(chapterInfo.chapterId);
        callback.onTaskCreated(task != null, task);
    }

    /**
     * 批量删除书籍，并取消下载任务.<br/>
     */
    public static void deleteBooks(final List<String> bookIds) {
        // A null or empty list does nothing.
        if (CollectionUtils.isEmpty(bookIds)) {
            return;
        }
        // Book and chapter rows are removed synchronously, before any files, so database readers
        // stop seeing these books at once.
        for (String bookId : bookIds) {
            OfflineBookDBHelper.deleteOfflineBook(bookId);
            OfflineChapterDBHelper.deleteChaptersByBook(bookId);
        }
        // Tasks are matched by title against the book ids; see getTaskKey.
        cancelBookTasks(bookIds);
        // 异步删除离线文件.
        Injector.getHost().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteBookFiles(bookIds);
            }
        });
    }

    /**
     * 删除多章节，注意删除本地文件在另一线程中，谨记需要刷新.<br/>
     *
     * @param bookId     书籍Id.<br/>
     * @param chapterIds 章节Id.<br/>
     */
    public static void deleteChapters(final String bookId, final String[] chapterIds) {
        if (chapterIds == null || chapterIds.length == 0) {
            return;
        }
        for (String chapterId : chapterIds) {
            OfflineChapterDBHelper.deleteChapter(chapterId);
        }
        // Reloads the book's remaining chapters after the deletes. If none are left (null or empty
        // list), the book row is removed too, so this path never leaves a book row with zero
        // chapters.
        List<OfflineChapterInfo> list = OfflineChapterDBHelper.getChapters(bookId);
        if (list == null || list.isEmpty()) {
            //已经没有章节了，删除书籍记录
            OfflineBookDBHelper.deleteOfflineBook(bookId);
        }
        // Chapter tasks are matched through the cId tag and cancelled after the database changes.
        cancelChapterTasks(chapterIds);

        // 异步删除离线文件.
        Injector.getHost().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteChapterFiles(bookId, chapterIds);
            }
        });
        // 通知刷新.
        needRefresh = true;
    }

    /**
     * 取消书籍对应的下载任务.<br/>
     *
     * @param bookIds 书籍Id列表.<br/>
     * @see #deleteBooks(List)
     */
    private static void cancelBookTasks(List<String> bookIds) {
        // Each task's title is compared with the requested book ids. Matching tasks are removed by
        // their task id.
        for (DownloadTask mission : DownloadManager2.getInstance().getAllTasks()) {
            String id = OfflineUtils.getTaskKey(mission);
            if (bookIds.contains(id)) {
                DownloadManager2.getInstance().removeTask(mission.getId(), true);
            }
        }
    }

    /**
     * 取消章节对应的下载任务.<br/>
     *
     * @param chapterIds 章节列表.<br/>
     * @see #deleteChapters(String, String[])
     */
    private static void cancelChapterTasks(String[] chapterIds) {
        // Tasks without a chapter tag give a null id, which matches nothing unless the array
        // itself holds null.
        List<String> chapterIdList = Arrays.asList(chapterIds);
        for (DownloadTask mission : DownloadManager2.getInstance().getAllTasks()) {
            String chapterId = getChapterId(mission);
            if (chapterIdList.contains(chapterId)) {
                DownloadManager2.getInstance().removeTask(mission.getId(), true);
            }
        }
    }

    /**
     * 删除离线书籍的本地文件.<br/>
     *
     * @param bookIds 书籍Id列表.<br/>
     * @see #deleteBooks(List)
     */
    private static void deleteBookFiles(List<String> bookIds) {
        for (String bookId : bookIds) {
            try {
                // Removes the whole hashed book folder. A failed path lookup for one book is
                // printed, and the loop carries on with the rest.
                FileUtil.deleteFile(getBookPath(bookId));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除章节的本地文件.<br/>
     *
     * @param chapterIds 章节列表.<br/>
     * @see #deleteChapters(String, String[])
     */
    private static void deleteChapterFiles(String bookId, String[] chapterIds) {
        for (String chapterId : chapterIds) {
            try {
                // Removes the book/chapter folder that hasChapterFiles checks, not the temp folder
                // that startDownload writes to.
                FileUtil.deleteFile(getChapterPath(bookId, chapterId));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取离线缓存路径.
     * <num>1</num> 获取保存的缓存地址.<br>
     * <num>2</num> 如果没有保存过，使用内部存储地址.<br>
     * <num>3</num> 如果保存的是外置存储地址且外置存储不可用，改用内部存储地址.<br>
     *
     * @throws FileNotFoundException
     */
    public static String getStoragePath() throws FileNotFoundException {
        // The preference is read on every call, so a location saved elsewhere takes effect on the
        // next path lookup.
        storagePath = SpUtils.getString("offine_storage_path");
        // 第一次.
        if (StringUtils.isEmpty(storagePath)) {
            // Saving the internal path here means later calls find a stored path and skip this
            // branch.
            storagePath = StorageUtils.getInternalStoragePath();
            SpUtils.putString("card_storage_location", "internal");
            SpUtils.putString("offine_storage_path", storagePath);
        }

        // Falls back only when the stored path equals the saved external folder path and external
        // storage is unavailable. The fallback is persisted, so the external path is not restored
        // automatically when the card becomes available again.
        if (StringUtils.isEqual(SpUtils.getString("offline_external_folder_path"), storagePath)
                && !StorageUtils.isExternalStorageAvailable()) {
            storagePath = StorageUtils.getInternalStoragePath();
            SpUtils.putString("card_storage_location", "internal");
            SpUtils.putString("offine_storage_path", storagePath);
        }
        return storagePath;
    }

    /**
     * 获取章节缓存的临时目录.<br/>
     *
     * @param chapterId 章节ID.<br/>
     */
    private static String getTempChapterPath(String chapterId) throws FileNotFoundException {
        // Download target is root/temp/hash(chapterId). It depends only on the chapter id, not the
        // book.
        return getStoragePath() + File.separator + TEMP_DIR + File.separator + HashUtils.hash(chapterId);
    }

    /**
     * 获取一本书下载缓存的目录.<br/>
     *
     * @param bookId 书籍Id.<br/>
     */
    private static String getBookPath(String bookId) throws FileNotFoundException {
        // Gives root/hash(bookId), the folder that deleteBookFiles removes as a whole.
        return getStoragePath() + File.separator + HashUtils.hash(bookId);
    }

    /**
     * 获取一章下载缓存的目录.<br/>
     *
     * @param bookId    书籍Id.<br/>
     * @param chapterId 章节Id.<br/>
     */
    public static String getChapterPath(String bookId, String chapterId) throws FileNotFoundException {
        // Gives root/hash(bookId)/hash(chapterId), the folder that hasChapterFiles inspects for
        // finished chapters.
        return getBookPath(bookId) + File.separator + HashUtils.hash(chapterId);
    }

    public static List<OfflineBookInfo> getOfflineBooks() {
        // For every book row, attaches its chapters with task state and recomputes counts and
        // state. This touches the disk and the task list for each chapter, so it shares
        // loadChapterInfos' cost.
        List<OfflineBookInfo> mOfflineBooks = OfflineBookDBHelper.getAllOfflineBooks();
        for (OfflineBookInfo book : mOfflineBooks) {
            book.chapters = loadChapterInfos(book.bookId);
            updateBookStatus(book);
        }
        return mOfflineBooks;
    }

    /**
     * 获取章节列表，并根据需要检查任务及文件.<br/>
     * 耗时操作，请勿在主线程调用.<br/>
     *
     * @param bookId 作品ID.<br/>
     */
    private static List<OfflineChapterInfo> loadChapterInfos(String bookId) {
        List<OfflineChapterInfo> chaperterInfos = OfflineChapterDBHelper.getChapters(bookId);
        if (chaperterInfos != null) {
            for (OfflineChapterInfo chapterInfo : chaperterInfos) {
                // 此章节已下载，不取任务信息
                if (isDownloaded(chapterInfo)) {
                    continue;
                }
                // 否则检查此章节下载任务状态信息
                chapterInfo.downloadTask = findTask(chapterInfo.chapterId);
            }
        }
        return chaperterInfos;
    }

    public static boolean isTaskAbsent(String chapterId) {
        // Returns false only when an active task's key (its title) equals the given id. Tasks that
        // are not active are ignored.
        List<DownloadTask> tasks = DownloadManager2.getInstance().getActiveTasks();
        for (DownloadTask mission : tasks) {
            String tId = OfflineUtils.getTaskKey(mission);
            if (chapterId.equals(tId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 未下载完成的章节，包括下载中的.<br/>
     */
    public static List<OfflineChapterInfo> getUnfinishedChapters(String bookId) {
        List<OfflineChapterInfo> unfinished = new ArrayList<>();
        List<OfflineChapterInfo> list = loadChapterInfos(bookId);
        for (OfflineChapterInfo info : list) {
            // A chapter whose task status is anything other than 1, 2, 4 or 16 lands in neither
            // this list nor the downloaded list.
            if (isRunning(info) || isPending(info)) {
                unfinished.add(info);
            }
        }
        return unfinished;
    }

    public static List<OfflineChapterInfo> getDownloadedChapters(String bookId) {
        List<OfflineChapterInfo> downloaded = new ArrayList<>();
        List<OfflineChapterInfo> list = loadChapterInfos(bookId);
        for (OfflineChapterInfo info : list) {
            // Relies on loadChapterInfos having already filled localPath for chapters found on
            // disk.
            if (isDownloaded(info)) {
                downloaded.add(info);
            }
        }
        return downloaded;
    }

    /**
     * 找一个对应章节的任务.<br/>
     */
    private static DownloadTask findTask(String chapterId) {
        // chapterId must not be null, since equals is called on it.
        List<DownloadTask> tasks = DownloadManager2.getInstance().getAllTasks();
        for (DownloadTask mission : tasks) {
            String cId = getChapterId(mission);
            if (chapterId.equals(cId)) {
                return mission;
            }
        }
        return null;
    }

    public static boolean getNeedRefresh() {
        return needRefresh;
    }

    /**
     * 判断章节是否正在下载中.<br/>
     *
     * @param info 章节信息.<br/>
     */
    public static boolean isRunning(OfflineChapterInfo info) {
        // Downloaded state overrides any task status, so a finished chapter never counts as
        // running.
        if (isDownloaded(info)) {
            return false;
        }
        DownloadTask task = info.downloadTask;
        if (task == null) {
            // 没有任务信息
            return false;
        }
        // Status 1 or 2 counts as running. hasActiveDownload uses the same pair.
        return task.getStatus() == 2 || task.getStatus() == 1;
    }

    public static boolean isPending(OfflineChapterInfo info) {
        if (isDownloaded(info)) {
            return false;
        }
        DownloadTask task = info.downloadTask;
        // A chapter with no task counts as pending, as do statuses 4 and 16.
        return task == null || task.getStatus() == 4 || task.getStatus() == 16;
    }

    public static boolean isFailed(OfflineChapterInfo info) {
        if (isDownloaded(info)) {
            return false;
        }
        DownloadTask task = info.downloadTask;
        // Overlaps isPending: a missing task or status 16 makes both true.
        return task == null || task.getStatus() == 16;
    }

    public static boolean isDownloaded(OfflineChapterInfo info) {
        if (info == null) {
            return false;
        }
        // A stored localPath is accepted without checking the disk.
        if (!StringUtils.isEmpty(info.localPath)) {
            return true;
        }
        return refreshDownloaded(info);
    }

    /**
     * 检测本地有没有对应的章节目录.<br/>
     */
    public static boolean refreshDownloaded(OfflineChapterInfo info) {
        if (info == null) {
            return false;
        }
        boolean hasFiles = hasChapterFiles(info.bookId, info.chapterId);
        // This only ever sets localPath and never clears it, so a path found once stays even if
        // the files disappear.
        if (hasFiles && StringUtils.isEmpty(info.localPath)) {
            try {
                info.localPath = getChapterPath(info.bookId, info.chapterId);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return hasFiles;
    }

    /**
     * 检测本地有没有对应的章节目录.<br/>
     */
    static boolean hasChapterFiles(String bookId, String chapterId) {
        if (StringUtils.isEmpty(bookId) || StringUtils.isEmpty(chapterId)) {
            return false;
        }
        String path;
        try {
            path = getChapterPath(bookId, chapterId);
        } catch (FileNotFoundException e) {
            return false;
        }
        File file = new File(path);
        // A folder that exists but is empty, or a plain file, counts as not downloaded.
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * 刷新书籍状态（正在下载、暂停、完成），利于列表显示.<br/>
     *
     * 书籍状态有点特殊，正在下载中优先显示成正在下载，其他状态显示成暂停.<br/>
     */
    public static void updateBookStatus(OfflineBookInfo book) {
        // Counters are reset first, so repeated calls on the same book do not accumulate.
        book.downloadedCount = 0;
        book.totalCount = 0;
        book.progress = 0;
        book.state = OfflineState.FINISH;

        // A null chapter list leaves the book FINISH with zero counts.
        if (book.chapters == null) {
            return;
        }
        book.totalCount = book.chapters.size();

        for (OfflineChapterInfo info : book.chapters) {
            if (isDownloaded(info)) {
                book.downloadedCount++;
                // progress is the sum of the downloaded chapters' sizes, not a percentage.
                book.progress += info.size;
            } else if (book.state != OfflineState.RUNNING && isRunning(info)) {
                // 只要有一个正在下载，就显示成正在下载
                book.state = OfflineState.RUNNING;
            }
        }
        // Example: with 3 chapters, 1 downloaded and 1 running gives downloadedCount 1 and
        // RUNNING. If none were running the state would be PAUSED, and all 3 downloaded gives
        // FINISH. An empty list also gives FINISH, since 0 equals 0.
        if (book.downloadedCount == book.totalCount) {
            book.state = OfflineState.FINISH;
        } else if (book.state != OfflineState.RUNNING) {
            book.state = OfflineState.PAUSED;
        }
    }

    /**
     * 检查是否有正在缓存中的任务.<br/>
     */
    public static boolean hasActiveDownload() {
        List<DownloadTask> tasks = DownloadManager2.getInstance().getActiveTasks();
        for (DownloadTask mission : tasks) {
            String chapterId = OfflineUtils.getChapterId(mission);
            // Only tasks tagged as chapters are considered.
            if (StringUtils.isEmpty(chapterId)) {
                // 不是章节
                continue;
            }
            int status = mission.getStatus();
            // Same running statuses as isRunning.
            if (2 == status || 1 == status) {
                return true;
            }
        }
        return false;
    }
}
