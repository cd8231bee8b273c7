/*
 * Runs an app-upgrade download as a foreground service and shows its progress both in a custom
 * notification and in local broadcasts. onStartCommand reads the update info from the start
 * intent, registers this service as the DownloadManager2 listener, starts the download and posts a
 * notification at zero progress. Each progress callback rebuilds the notification and broadcasts
 * the current value. Failure, cancel and stop send a close broadcast and stop the service, while
 * completion only vibrates.
 */
package com.ralrodex.cm.ui.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.ralrodex.cm.NotificationStyler;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;

/**
 * 下载service
 */

public class DownLoadService extends Service implements DownloadManager2.DownloadListener{
    private static final String TAG = "DownLoadService";
    private static final int NOTIFICATION_ID = 1;
    private UpdateInfoBean updateInfo;
    private long[] vibratePattern = {10, 100, 20, 200};
    private String title;
    private Intent progressIntent = new Intent("com.ralrodex.upgrade.PROGRESS_RECEIVER");
    private Intent closeIntent = new Intent("com.ralrodex.upgrade.CLOSE_RECEIVER");
    private int progress;
    private int totalSize;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // When the intent is null, updateInfo keeps whatever an earlier start set.
            updateInfo = (UpdateInfoBean) intent.getSerializableExtra("update_info");
        }
        if (updateInfo != null && updateInfo.info != null) {
            // The long size is narrowed to int, and totalSize stays 0 when no info is present, so
            // the first notification then has a zero maximum.
            totalSize = (int) updateInfo.info.size;
        }
        startDownload();
        updateNotification(0, totalSize);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call builds a fresh builder and view and reposts under the same NOTIFICATION_ID through
     * startForeground, replacing the previous notification. The {0} vibrate pattern and null sound
     * keep the frequent progress updates silent. For example, current 50 and total 200 draw the
     * bar at 50 of 200.
     */
    private void updateNotification(int current, int total) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        Notification notification = builder.build();
        notification.contentView.setProgressBar(R.id.progress_bar, total, current, false);
        notification.contentView.setTextViewText(R.id.noti_percentage, CountFormatter.formatPercent(current, total));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // title was just set as a side effect of createNotificationBuilder, so it matches the
        // version shown in this notification.
        notification.contentView.setTextViewText(R.id.noti_title, title == null ? "" : title);
        startForeground(NOTIFICATION_ID, notification);
    }

    private void startDownload() {
        // The listener is registered even when there is no update info to download.
        DownloadManager2.getInstance(this).setListener(this);
        if (updateInfo != null) {
            DownloadManager2.getInstance(this).download(updateInfo.info, false);
        }
    }

    private RemoteViews createNotificationView() {
        return new RemoteViews(getPackageName(), R.layout.download_notification);
    }

    @NonNull
    private NotificationCompat.Builder createNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        NotificationStyler.getInstance().apply(builder);
        // Falls back to the installed version name when no update info is available.
        title = getString(R.string.upgrade_title, updateInfo == null || updateInfo.info == null ? AppUtils.getVersionName() : updateInfo.info.versionName);
        builder.setContent(createNotificationView())
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(createContentIntent(Notification.FLAG_AUTO_CANCEL))
                .setOngoing(true);
        return builder;
    }

    public PendingIntent createContentIntent(int flag) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, NOTIFICATION_ID, intent, flag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the progress notification.
        stopForeground(true);
    }

    // 下载完成 调启动震动
    @Override
    public void onDownloadComplete() {
        vibrateDevice();
    }

    // 下载失败 调启动震动 关闭当前页面
    @Override
    public void onDownloadFailed() {
        vibrateDevice();
        stopDownloadService();
    }

    /**
     * The later pattern call replaces the 200 ms buzz, and -1 plays the pattern once: wait 10 ms,
     * vibrate 100 ms, pause 20 ms, vibrate 200 ms.
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        vibrator.vibrate(vibratePattern, -1);
    }

    @Override
    public void onDownloadCancelled() {
        stopDownloadService();
    }

    @Override
    public void onDownloadStopped() {
        stopDownloadService();
    }

    private void stopDownloadService() {
        // The close broadcast goes out before the service stops, which then leads to onDestroy
        // removing the notification.
        LocalBroadcastManager.getInstance(this).sendBroadcast(closeIntent);
        stopService(new Intent(this, DownLoadService.class));
    }

    /**
     * 进度更新
     * @param current   当前位置
     * @param total     总共数
     */
    @Override
    public void onProgress(int current, int total) {
        progress = current;
        // The same intent object is reused, with its extra overwritten on each call. The
        // notification uses the callback's total rather than totalSize.
        progressIntent.putExtra("progress", current);
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
        updateNotification(current, total);
    }
}
