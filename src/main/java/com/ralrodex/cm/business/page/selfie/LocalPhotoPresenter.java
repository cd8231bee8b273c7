/*
 * Scans the app's photo folder on external storage and groups its images by day for a
 * PhotoListView. The scan runs on the computation scheduler each time the page becomes visible.
 * Each file name is split on underscores to get a timestamp, a scene name and a frame name. Photos
 * are bucketed under a yyyy.MM.dd key in a map ordered newest day first, and that map goes
 * unchanged to showPhotoGroups.
 */
package com.ralrodex.cm.business.page.selfie;

import android.os.Environment;

import com.teltaza.base.app.Injector;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.bean.comic.selfie.PhotoBean;

import io.reactivex.Single;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

/**
 * 本地照片列表
 */
public class LocalPhotoPresenter extends AbsPagePresenter<Map<String, ArrayList<PhotoBean>>> {

    private static final String CAMERA_SRC_PREFIX = "sample_camera_src_";
    private PhotoListView view;

    public LocalPhotoPresenter(PageView pageView) {
        super(pageView);
        view = (PhotoListView) pageView;
    }

    /**
     * Left empty, so nothing loads at creation; the first load comes from onPageVisibleToUser.
     */
    @Override
    public void onPageCreated() {
    }

    @Override
    public void onPageVisibleToUser() {
        // Reloading each time the page becomes visible lets photos saved since the last visit show
        // up.
        loadPageData(true);
    }

    @Override
    @NotNull
    protected Single<? extends Map<String, ArrayList<PhotoBean>>> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        // scanPhotos runs only on subscription, and subscribeOn moves the directory listing and
        // name parsing onto the computation scheduler.
        return Single.fromCallable(new Callable<Map<String, ArrayList<PhotoBean>>>() {
            @Override
            public Map<String, ArrayList<PhotoBean>> call() throws Exception {
                return scanPhotos();
            }

            public Map<String, ArrayList<PhotoBean>> scanPhotos() throws Exception {
                // Keys are fixed-width yyyy.MM.dd strings, so string order equals date order and
                // reverseOrder puts a later day's key before an earlier one's.
                Map<String, ArrayList<PhotoBean>> photoLists = new TreeMap<>(Collections.<String>reverseOrder());
                String photoDir = Injector.getHost().getPhotoDirName();
                File[] files = new File(Environment.getExternalStorageDirectory(), photoDir).listFiles();
                // No photo folder yet (nothing saved) lists as null: no photos.
                if (files == null) {
                    return photoLists;
                }
                for (File file : files) {
                    // 原图不参与展示 && 跳过文件夹
                    if (file.getName().startsWith(CAMERA_SRC_PREFIX)|| file.isDirectory()) {
                        continue;
                    }

                    // A name whose first underscore part is not a number gets time 0, so all such
                    // files land in the same day group.
                    long time = parseTimestamp(file);
                    String date = formatDate(time);
                    PhotoBean photo = new PhotoBean();
                    photo.path = file.getAbsolutePath();
                    photo.time = time;
                    photo.sceneName = parseSceneName(file);
                    photo.frameName = parseFrameName(file);

                    if (photoLists.containsKey(date)) {
                        photoLists.get(date).add(photo);
                    } else {
                        ArrayList<PhotoBean> list = new ArrayList<>();
                        list.add(photo);
                        photoLists.put(date, list);
                    }
                }
                return photoLists;
            }
        }).subscribeOn(RxSchedulers.computation());
    }

    /**
     * SimpleDateFormat uses the device's default time zone, so the grouping day is local; a
     * failure yields an empty key, which gathers those photos into one group.
     */
    private String formatDate(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            return formatter.format(date);
        } catch (Exception ignored) {
            return "";
        }

    }

    /**
     * Reads the part before the first underscore as milliseconds for Date: "123_a_b_c.jpg" gives
     * 123, and a non-numeric part gives 0.
     */
    private long parseTimestamp(File file) {
        try {
            String name = file.getName();
            return Long.parseLong(name.split("_")[0]);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Third underscore part, e.g. "b" for "123_a_b_c.jpg"; a name with fewer than three parts
     * gives an empty string.
     */
    private String parseSceneName(File file) {
        try {
            String name = file.getName();
            return name.split("_")[2];
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Fourth underscore part; the split is only on underscores, so the extension stays attached,
     * giving "c.jpg" for "123_a_b_c.jpg".
     */
    private String parseFrameName(File file) {
        try {
            String name = file.getName();
            return name.split("_")[3];
        } catch (Exception ignored) {
            return "";
        }
    }


    @Override
    protected void onPageDataUpdated(Map<String, ArrayList<PhotoBean>> data, boolean forceRefresh, boolean loadMore) {
        view.showPhotoGroups(data);
    }

}
