/*
 * Downloads a newer version's APK into an "upgrade" folder under the external cache directory, or
 * the internal cache when there is none, and then opens the system package installer on it.
 * download skips the network when a file for that version name already has the expected size.
 * Otherwise a background thread streams the response into the file and posts progress and failure
 * to the single listener on the main thread. The downloading flag is set on the calling thread and
 * cleared by the worker, so calls made while a download runs are ignored. The static helpers size
 * and delete the folder without an instance.
 */
package com.ralrodex.cm.ui.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.teltaza.base.utils.FileUtil;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级包下载：把新版本安装包下载到缓存的 upgrade 目录，下载完成后打开系统安装界面。
 * 一次只下载一个安装包，进度和结果在主线程告诉监听者。
 */
public class DownloadManager2 {

    /**
     * 下载进度与结果
     */
    public interface DownloadListener {
        void onDownloadComplete();

        void onDownloadFailed();

        void onDownloadCancelled();

        void onDownloadStopped();

        void onProgress(int current, int total);
    }

    /**
     * Created lazily inside the synchronized getInstance, so the context passed to the first call
     * is the one kept for the whole process.
     */
    private static DownloadManager2 instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    /**
     * Volatile because the calling thread sets it and the worker thread clears it in its finally
     * block.
     */
    private volatile boolean downloading;

    private DownloadManager2(Context context) {
        // The application context is kept so the singleton holds no Activity; it is still able to
        // start the installer because of FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载安装包；已有完整的同版本安装包且不强制时直接安装
     *
     * @param info  新版本信息
     * @param force 是否重新下载
     */
    public void download(final UpdateInfoBean.ApkInfo info, boolean force) {
        // A null info, or a call made while another download is still running, returns without any
        // listener callback.
        if (info == null || downloading) {
            return;
        }
        final File apk = getApkFile(info.versionName);
        // Reuse check: with info.size 5242880 and a file of 5242880 bytes, the installer opens at
        // once. A size of 0 or less always downloads again, and force always downloads again.
        if (!force && apk.isFile() && info.size > 0 && apk.length() == info.size) {
            onComplete(apk);
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch throws IOException for a non-200 reply or a stream error; the partial
                    // file is then deleted and only onDownloadFailed is reported.
                    fetch(info.url, apk);
                    onComplete(apk);
                } catch (IOException e) {
                    FileUtil.delete(apk);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadFailed();
                            }
                        }
                    });
                } finally {
                    // Cleared after the completion or failure has been posted, so a new download
                    // can start even before the listener has run.
                    downloading = false;
                }
            }
        }, "upgrade-download").start();
    }

    private void fetch(String url, File apk) throws IOException {
        // The upgrade folder may not exist yet, for example after clearAll, so it is created
        // before the file is opened.
        FileUtil.mkdirs(apk.getParentFile());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no Content-Length, and it reaches onProgress
            // unchanged.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            // The stream is opened without append, so any older file of the same name is
            // truncated.
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int current = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // Copied into a final local for the posted Runnable; one post is queued for
                    // each read of up to 8192 bytes.
                    final int progress = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(progress, total);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Also reached from the caller's thread in the already-downloaded case; posting keeps the
     * listener and the installer on the main thread in both paths.
     */
    private void onComplete(final File apk) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadComplete();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static File getDownloadDir() {
        Context context = ViewUtils.getContext();
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache directory is used.
        return new File(base != null ? base : context.getCacheDir(), "upgrade");
    }

    private static File getApkFile(String versionName) {
        // Version name "2.3.0" gives upgrade/upgrade_2.3.0.apk, so each version has its own file.
        return new File(getDownloadDir(), "upgrade_" + versionName + ".apk");
    }

    /**
     * 已下载安装包占用的空间（MB）
     */
    public static float getDownloadCacheSize() {
        // The byte count is divided by 1048576; for example, 3145728 bytes gives 3.0.
        return FileUtil.getFolderSize(getDownloadDir()) / (float) (1024 * 1024);
    }

    /**
     * 删除所有已下载的安装包
     */
    public static void clearAll() {
        FileUtil.delete(getDownloadDir());
    }
}
