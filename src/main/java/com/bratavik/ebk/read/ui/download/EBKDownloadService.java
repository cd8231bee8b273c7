/*
 * Runs batch chapter downloads as a bound service, one job per book id, with a progress
 * notification for each book. DownloadBinder.startDownload stores the chapter list, empty success
 * and failure lists, the book details and the caller's listener in static maps. It then starts a
 * ChapterDownloader with this service as listener and goes foreground on the first job. Each
 * success or failure callback updates the book's lists, notification and listener. Once successes
 * plus failures equal the chapter count, onAllDownloaded shows a summary, clears that book's
 * entries and stops the service when no book is left.
 */
package com.bratavik.ebk.read.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrodex.cm.NotificationStyler;
import com.ralrodex.cm.R;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean;
import com.teltaza.ebk.provider.router.BaseData;
import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.presenter.ChapterDownloader;
import com.bratavik.ebk.read.presenter.listener.DownloadListener;
import com.bratavik.ebk.read.ui.read.NovelReadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EBKDownloadService extends Service implements DownloadListener {

    /**
     * These maps are static, so job state is shared across service instances and isDownloading
     * works without a binding; every map is keyed by book id.
     */
    private static Map<String, ArrayList<ChapterBean>> downloadingChapters;
    private static Map<String, EBookDetailBean> bookDetails;
    /**
     * Holds chapters that succeeded, while pendingList holds those that failed; together they
     * decide when a book is done.
     */
    private static Map<String, ArrayList<ChapterBean>> downloadedList;
    private static Map<String, ArrayList<ChapterBean>> pendingList;
    private static Map<String, DownloadListener> listeners;

    static {
        downloadingChapters = new HashMap<>();
        bookDetails = new HashMap<>();
        downloadedList = new HashMap<>();
        pendingList = new HashMap<>();
        listeners = new HashMap<>();
    }

    /**
     * True once startForeground has run, after which later jobs only post their own notification;
     * onAllDownloaded resets it when the last book finishes.
     */
    private boolean isForeground;
    private DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        // 接收数据
        public void startDownload(
                final ArrayList<ChapterBean> chapters,
                final EBookDetailBean bookDetail,
                final DownloadListener listener) {

            // Starting a book that is already downloading replaces all of its entries, so its
            // counts restart from zero.
            downloadingChapters.put(bookDetail.getBookId(), chapters);
            downloadedList.put(bookDetail.getBookId(), new ArrayList<ChapterBean>());
            pendingList.put(bookDetail.getBookId(), new ArrayList<ChapterBean>());
            bookDetails.put(bookDetail.getBookId(), bookDetail);
            listeners.put(bookDetail.getBookId(), listener);
            // 开始下载
            new ChapterDownloader(EBKDownloadService.this).downloadChapters(chapters, bookDetail);
            // Only the first job calls startForeground. Both branches use the book id's hash as
            // the notification id, so later progress replaces that book's notification.
            if (isForeground) {
                // 弹出提示
                getNotificationManager().notify(bookDetail.getBookId().hashCode(),
                        buildNotification(bookDetail.getBookId(),
                                buildNotificationTitle(bookDetail.getBookId(), "下载中..."),
                                0, 0));
            } else {
                // 为该service设置前台服务
                startForeground(bookDetail.getBookId().hashCode(),
                        buildNotification(bookDetail.getBookId(),
                                buildNotificationTitle(bookDetail.getBookId(), "下载中..."),
                                0, 0));
                isForeground = true;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A book counts as downloading from startDownload until onAllDownloaded removes its chapter
     * list.
     */
    public static boolean isDownloading(String bookId) {
        return downloadingChapters.get(bookId) != null;
    }

    /**
     * Falls back to the bare subtitle once the book's details are gone; otherwise it prefixes the
     * book name and chapter count.
     */
    private String buildNotificationTitle(String bookId, String subTitle) {
        EBookDetailBean bookDetail = bookDetails.get(bookId);
        if (bookDetail == null) {
            return subTitle;
        }
        return bookDetail.getBookName() +
                ViewUtils.getFormattedString(R.string.chapter_total, downloadingChapters.get(bookId).size())
                + " " + subTitle;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification buildNotification(String bookId, String title, int current, int total) {
        Intent go2Detail = new Intent(this, NovelReadActivity.class);
        go2Detail.putExtra("bookId", bookId);
        go2Detail.putExtra("data_key", new BaseData("批量下载"));

        // Using the book id's hash as request code keeps one PendingIntent per book, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, bookId.hashCode(),
                go2Detail, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        NotificationStyler.getInstance().applyStyle(builder);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);

        if (current >= 0) {
            builder.setContentText(ViewUtils.getFormattedString(R.string.download_progress, current, total));
        }

        return builder.build();
    }

    /**
     * Lets a caller stop receiving callbacks while the download goes on and the notification keeps
     * updating.
     */
    public static void removeListener(String bookId) {
        listeners.remove(bookId);
    }

    @Override
    public void onChapterDownloaded(ChapterBean bean, int cur, int total) {
        // The book must still be registered by startDownload, because its lists are read without
        // null checks.
        ArrayList<ChapterBean> finised = downloadedList.get(bean.bookId);
        ArrayList<ChapterBean> pending = pendingList.get(bean.bookId);
        ArrayList<ChapterBean> all = downloadingChapters.get(bean.bookId);

        finised.add(bean);

        String title = "下载中...";
        // Failed chapters count toward completion: with 10 chapters, 7 done and 3 failed gives 7 +
        // 3 = 10, so the book finishes.
        boolean isFinished = finised.size() + pending.size() == all.size();
        Log.i("ggg", "downloadedList.size():" + finised.size() + "...downloadList.size():" + all.size());
        if (isFinished) {
            title = "下载完成";
        }

        // 更新提示
        getNotificationManager().notify(bean.bookId.hashCode(),
                buildNotification(bean.bookId,
                        buildNotificationTitle(bean.bookId, title),
                        finised.size(), pending.size()));

        DownloadListener listener = listeners.get(bean.bookId);
        if (listener != null) {
            // The listener gets the number of chapters handled so far, successes plus failures,
            // not successes alone.
            listener.onChapterDownloaded(bean, finised.size() + pending.size(), all.size());
        }

        // Completion runs after the per-chapter callback, so the listener sees the last chapter
        // before onAllDownloaded.
        if (isFinished) {
            onAllDownloaded(bean.bookId);
        }
    }

    @Override
    public void onAllDownloaded(String bookId) {
        // The listener is removed before it is notified, so the caller gets no further callbacks
        // for this book.
        DownloadListener listener = listeners.remove(bookId);
        if (listener != null) {
            listener.onAllDownloaded(bookId);
        }

        ArrayList<ChapterBean> downloadedList = this.downloadedList.get(bookId);
        ArrayList<ChapterBean> pendingList = this.pendingList.get(bookId);
        // The summary toast shows the book name, then the success and failure counts. It needs the
        // book details, so it runs before the cleanup below.
        ToastUtils.show(ViewUtils.getFormattedString(R.string.ebk_download_success,
                bookDetails.get(bookId).getBookName(),
                downloadedList.size(), pendingList.size()));

        listeners.remove(bookId);
        bookDetails.remove(bookId);
        this.downloadedList.remove(bookId);
        this.pendingList.remove(bookId);
        downloadingChapters.remove(bookId);

        // The service leaves the foreground and stops itself only when no other book is still
        // downloading. Resetting isForeground makes the next job go foreground again.
        if (downloadingChapters.size() == 0) {
            stopForeground(true);
            isForeground = false;
            stopSelf();
        }
    }

    @Override
    public void onChapterFailed(ChapterBean bean, int cur, int total) {
        ArrayList<ChapterBean> downloadedList = this.downloadedList.get(bean.bookId);
        ArrayList<ChapterBean> pendingList = this.pendingList.get(bean.bookId);
        ArrayList<ChapterBean> allList = downloadingChapters.get(bean.bookId);

        // Mirrors onChapterDownloaded but adds the chapter to the failure list, so a failure can
        // also be what completes the book.
        pendingList.add(bean);
        String title = "下载中...";
        boolean isFinished = downloadedList.size() + pendingList.size() == allList.size();
        if (isFinished) {
            title = "下载完成";
        }

        getNotificationManager().notify(bean.bookId.hashCode(),
                buildNotification(bean.bookId,
                        buildNotificationTitle(bean.bookId, title),
                        downloadedList.size(), pendingList.size()));

        DownloadListener listener = listeners.get(bean.bookId);
        if (listener != null) {
            listener.onChapterFailed(bean, downloadedList.size() + pendingList.size(), allList.size());
        }
        if (isFinished) {
            onAllDownloaded(bean.bookId);
        }
    }
}
