/*
 * Controls the reader's barrage item. Status 1 marks it as playing and fetches barrages from the
 * reader-level barrage repository, using the speed and avatar from the item's data; status 2 marks
 * it as stopped and redraws the view. Each fetched list is kept for getBarrages, but it is shown
 * only if the request has not expired and playback is still on when the list arrives. Single
 * barrages passed to addBarrage skip both checks and go straight to the view.
 */
package com.ralrodex.cm.business.page.read.items.barrage;

import android.annotation.SuppressLint;

import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 弹幕
 */

public class BarragePresenter extends ListDataController<BarrageRequest> {
    /**
     * Read on the main thread when a fetch completes; a stop that arrives between the request and
     * its response turns this off and suppresses the display.
     */
    private boolean isPlaying = false;

    private BarrageView mBarrageView;
    private com.ralrodex.cm.business.page.reader.barrage.BarragePresenter mRepo;
    private ArrayList<BarrageItemBean> mBarrageList;

    public BarragePresenter(BarrageView view,
                            com.ralrodex.cm.business.page.reader.barrage.BarragePresenter repo) {
        super(view);
        mBarrageView = view;
        mRepo = repo;
    }

    /**
     * 添加弹幕
     *
     * @param data
     */
    public void addBarrage(BarrageItemBean data) {
        mBarrageView.showBarrage(data);
    }

    /**
     * 状态改变
     *
     * @param status 1 开始播放，2 停止
     */
    public void onStatusChanged(int status) {
        // Any status other than 1 or 2 is ignored and leaves isPlaying unchanged.
        switch (status) {
            case 1:
                isPlaying = true;
                loadBarrages();
                break;
            case 2:
                isPlaying = false;
                mBarrageView.refresh();
                break;
        }
    }

    /**
     * 加载弹幕
     */
    @SuppressLint("CheckResult")
    private void loadBarrages() {
        // The time is captured before subscribing so that the handler can test whether this
        // particular response has expired.
        final long startTime = elapsedRealtime();

        mRepo.fetchBarrages(getData().speed, getData().avatar)
             .observeOn(RxSchedulers.mainThread())
             .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleBarrages((ArrayList<BarrageItemBean>) o);
                    }

                    public void handleBarrages(@NonNull ArrayList<BarrageItemBean> bean) throws Exception {
                        // The list is stored before the checks, so getBarrages returns the latest
                        // response even when it was not shown.
                        mBarrageList = bean;

                        if (isExpired(startTime)) {// 请求过期了，不展示
                            return;
                        }
                        if (!isPlaying) {// 数据回来就没开始播放
                            return;
                        }
                        mBarrageView.showBarrages(bean);
                    }
                }
             );
    }

    /**
     * Returns null until the first fetch completes.
     */
    public ArrayList<BarrageItemBean> getBarrages() {
        return mBarrageList;
    }

    public BarrageView getBarrageView() {
        return mBarrageView;
    }

}
