/*
 * Lazily created singleton that maps keywords to face-image URLs. The constructor starts one
 * asynchronous fetch of the face-image list; on success buildKeywordMap fills the map and
 * preloadImages asks the host to preload every URL on the computation scheduler.
 * findImageByKeyword returns the image for the first keyword contained in the text, and null until
 * the map exists. getInstance has no locking.
 */
package com.ralrodex.cm.business.page.reader.barrage;

import com.teltaza.base.app.Injector;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.FaceImgItemBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Map;

/**
 * 单例类
 */
public class FaceImgManager {
    private static final String LOG_TAG = "GifFaceMgr";

    private static FaceImgManager instance;

    /**
     * Null until a successful response is processed; a failed fetch leaves it null, and only the
     * constructor starts a fetch.
     */
    private CloneableArrayMap<String, String> keywordImageMap;

    private FaceImgManager() {
        loadFaceImgs();
    }

    public static FaceImgManager getInstance() {
        if (instance == null) {
            instance = new FaceImgManager();
        }
        return instance;
    }

    private void loadFaceImgs() {
        // Prevents a second request once the map has been built.
        if (keywordImageMap != null) {
            return;
        }
        ApiServices.getConfigApi().getFaceImgs()
              .loadOnBackground()
              .observeOn(RxSchedulers.mainThread())
              .subscribe(new LoadSingleObserver<BaseListBean<FaceImgItemBean>>() {
                  @Override
                  public void onLoadSuccess(@io.reactivex.annotations.
                          NonNull BaseListBean<FaceImgItemBean> response) {
                      buildKeywordMap(response);
                  }

                  @Override
                  public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                      // The failure is intercepted, so no error is shown and lookups keep
                      // returning null.
                      e.interceptAll();
                  }
              });
    }

    /**
     * Matching is substring-based: text "big haha" finds the image of keyword "haha". When several
     * keywords match, the map's iteration order decides which wins.
     */
    public String findImageByKeyword(String keyword) {
        if (keywordImageMap == null || StringUtils.isEmpty(keyword)) {
            return null;
        }
        for (Map.Entry<String, String> item : keywordImageMap.entrySet()) {
            if (keyword.contains(item.getKey())) {
                return item.getValue();
            }
        }
        return null;
    }

    private void buildKeywordMap(BaseListBean<FaceImgItemBean> response) {
        // An empty or null response keeps the map null rather than empty.
        if (response == null || response.isEmpty()) {
            return;
        }
        ArrayList<FaceImgItemBean> data = response.gList();
        keywordImageMap = new CloneableArrayMap<>();
        for (FaceImgItemBean item : data) {
            // Items without keywords are skipped; a keyword repeated across items keeps the URL of
            // the last item.
            if (CollectionUtils.isEmpty(item.keyword)) { // 容错
                continue;
            }
            for (String keyword : item.keyword) {
                keywordImageMap.put(keyword, item.imgUrl);
            }
        }
        preloadImages();
    }

    /**
     * 预加载
     */
    private void preloadImages() {
        if (keywordImageMap == null || keywordImageMap.isEmpty()) {
            return;
        }
        final Completable preloadImage = Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Copies the URLs into a list first so the loop does not iterate the live map.
                ArrayList<String> urls = new ArrayList<>(keywordImageMap.values());
                for (String url : urls) {
                    Injector.getHost().preloadImage(url);
                }
            }
        });
        // Fire-and-forget: preloading runs off the main thread and its completion or errors are
        // not observed.
        preloadImage.subscribeOn(RxSchedulers.computation())
              .subscribe();
    }
}
