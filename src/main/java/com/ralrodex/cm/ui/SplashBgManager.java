/*
 * Caches the launch screen's description and image between launches. preloadSplash fetches a bean,
 * stores it as JSON in preferences and downloads its image into the image loader's memory and disk
 * cache. A preference flag records whether a download completed. On the next launch,
 * getCachedSplashBean parses that JSON and getSplashBitmap decodes the cached file, starting a new
 * download when that yields nothing. getDefaultSplashBitmap decodes the bundled image and marks
 * the default as in use.
 */
package com.ralrodex.cm.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.actions.SplashActions;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltaza.base.utils.BitmapUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.SplashBean;

public class SplashBgManager {

    private static final String SPLASH_INFO_KEY = "main_background_info";

    private static final String VALUE_KEY = "value";

    private static final String TAG = "SplashBgManager";

    /* 当前启动页图片是否是默认的 */
    private static final String IS_DEFAULT_SPLASH_KEY   = "is_default_splash_img";

    /**
     * On result code 0 the bean and image are saved. Any other code clears the success flag, so
     * SplashActivity ignores taps on the image until a later download completes.
     */
    public static void preloadSplash() {
            SplashActions.getLaunchingPage(new TaskManager.ResultListener<SplashBean>() {
                @Override
                public boolean onResult(TaskResult<SplashBean> result) {
                    if (result.getCode() == 0) {
                        saveSplashBean(result);
                        LogUtils.log(TAG, String.valueOf(result.getData()));
                        return true;
                    }
                    SpUtils.putBoolean("splash_bitmap_succeed", false);
                    return false;
                }
            });
    }

    /**
     * A null bean stores nothing, so the previous JSON survives. Any exception from serialising,
     * saving or starting the download is swallowed.
     */
    public static void saveSplashBean(TaskResult<SplashBean> result) {
        try {
            SplashBean splashBean = result.getData();
            String jsonString = JsonUtils.toJson(splashBean);
            if (splashBean == null) {
                return;
            }
            SpUtils.putString(SPLASH_INFO_KEY, jsonString);
            cacheSplashImage(splashBean);
        } catch (Exception ignored) {
        }
    }

    private static SplashBean parseSplashBean(String json) {
        return JsonUtils.fromJson(json, SplashBean.class);
    }

    private static void cacheSplashImage(SplashBean bean) {
        loadSplashImage(bean);
    }

    public static SplashBean getCachedSplashBean() {
        return readCachedSplashBean();
    }

    private static SplashBean readCachedSplashBean() {
        String jsonString = SpUtils.getString(SPLASH_INFO_KEY);
        // An empty or missing string yields null, which sends SplashActivity to its fallback
        // display.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            return parseCachedSplash(jsonString);
        }
    }

    private static SplashBean parseCachedSplash(String jsonString) {
        return parseSplashBean(jsonString);
    }

    /**
     * Loading is asynchronous and only sets the flag on success. A failed load leaves the flag as
     * it was.
     */
    private static void loadSplashImage(SplashBean splashBean) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).considerExifParams(true).cacheOnDisk(true);
        ImageLoader.getInstance().loadImage(splashBean.imgUrl, builder.build(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                SpUtils.putBoolean("splash_bitmap_succeed", true);
            }
        });
    }

    public static Bitmap getSplashBitmap(SplashBean splashBean) {
        if (splashBean != null) {
            return decodeSplashBitmap(splashBean);
        }
        return null;
    }

    private static Bitmap decodeSplashBitmap(SplashBean splashBean) {
        Bitmap bitmap = null;
        try {
            // Any exception while locating the cached file or decoding it leaves bitmap null,
            // which triggers a fresh download below.
            String filePath = ImageLoader.getInstance().getDiskCache().get(splashBean.imgUrl).getAbsolutePath();
            bitmap = BitmapUtils.decodeFile(filePath, null);
        } catch (Exception ignored) {
        }

        if (bitmap == null) {
            loadSplashImage(splashBean);
        }

        return bitmap;
    }

    public static Bitmap getDefaultSplashBitmap() {
        // The flag is written on every call, before decoding the bundled start_page drawable.
        SpUtils.putBoolean(IS_DEFAULT_SPLASH_KEY, true);
        return BitmapUtils.decodeResource(ViewUtils.getResources(),
                R.drawable.start_page);
    }

}
