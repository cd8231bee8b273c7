/*
 * Downloads the animation file of an egg passed in the start intent, using the system
 * DownloadManager. Each start command reads the EggBean extra, takes its egg's animation URL,
 * derives a file name from the text after the URL's last '/', and enqueues a request that saves
 * the file under the public "/download/" directory. Nothing is enqueued unless both the URL and
 * the derived name are non-empty. The static getDownloadDirectory separately resolves the public
 * Downloads directory and returns null when it is missing.
 */
package com.ralrodex.cm.ui.task;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.EggBean;

import java.io.File;

/**
 * 下载彩蛋动画文件的服务
 */
public class DownLoadService extends Service {

    private static final String DEFAULT_TAG = "";
    public static final String DEFAULT_EMPTY = "";

    /**
     * Kept between start commands: a start with a null intent leaves the EggBean from the previous
     * start in place.
     */
    private EggBean eggBean;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private DownloadManager downloadManager;

    private String fileName;
    private String animationUrl;
    private long downloadId;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra stored under DEFAULT_TAG must be a serialized EggBean; any other type
            // makes this cast throw ClassCastException.
            eggBean = (EggBean) intent.getSerializableExtra(DEFAULT_TAG);
        }
        EggBean.Egg egg = null;
        if (eggBean != null) {
            egg = eggBean.egg;
        }


        // Reset on every start so that an egg without an animation does not download the previous
        // command's URL again.
        animationUrl = DEFAULT_EMPTY;
        if (egg != null) {
            animationUrl = egg.animation;
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


        //启动下载
        if (!StringUtils.isEmpty(animationUrl)) {
            // parseFileName stores its result in the fileName field rather than returning it, so
            // the check on the next line reads that field.
            parseFileName(animationUrl);
            if (!StringUtils.isEmpty(fileName)) {
                startDownload(animationUrl);
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file is written to "/download/" under the public external storage root, with the
        // name taken from the URL.
        request.setDestinationInExternalPublicDir("/download/", fileName);
        // enqueue hands the transfer to the system service and returns the id DownloadManager uses
        // for this download.
        downloadId = downloadManager.enqueue(request);
    }

    private void parseFileName(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        int index = url.lastIndexOf("/");
        if (index < 0) {
            return;
        }
        fileName = url.substring(index + 1);
    }


    /**
     * 返回系统下载目录，目录不存在时返回 null
     *
     * @return
     */
    public static File getDownloadDirectory() {
        String rootPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        LogUtils.log(DEFAULT_TAG, "----------------------- rootPath = " + rootPath);
        File ret = new File(rootPath);
        // A missing path, or a path that is a plain file, yields null, so callers must check for
        // null before using the result.
        if (ret.exists() && ret.isDirectory()) {
            return ret;
        } else {
            return null;
        }
    }
}
