/*
 * Prefetches a list of barrage requests on a ThreadUtils worker, one task per prestrainer.
 * Starting a new list cancels the previous task, and a task also stops by itself 60 seconds after
 * it begins running. Each request's text serves as the image address handed to ImgLoader.
 */
package com.ralrodex.cm.ui.read;

import android.os.SystemClock;

import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.event.LoginEvent;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ThreadUtils;

import java.util.ArrayList;

/**
 * 依次预加载图片
 */
public class ImagePrestrainer {
    private static final String TAG = "ImgPrestrain";

    private PrestrainTask currentTask;

    public void startPrestrain(ArrayList<BarrageRequest> images) {
        LogUtils.log(TAG, "prestrain this:" + this);
        if (images == null || images.size() == 0) {
            return;
        }

        // Cancelling is cooperative: the old task stops only at its next shouldStop check, so for
        // a moment both may run.
        if (currentTask != null) {
            currentTask.cancel();
        }
        currentTask = new PrestrainTask(images);
        ThreadUtils.execute(currentTask);
    }

    public void cancelPrestrain() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public static class PrestrainTask implements Runnable {
        private ArrayList<BarrageRequest> images;
        /**
         * volatile because cancel() is called from a different thread than the one executing
         * run().
         */
        private volatile boolean cancelled = false;
        private long startTime;

        public PrestrainTask(ArrayList<BarrageRequest> images) {
            super();
            this.images = images;
        }

        @Override
        public void run() {
            if (images == null) {
                return;
            }
            startTime = SystemClock.elapsedRealtime();

            for (int i = 0; i < images.size() && !shouldStop(); i++) {
                BarrageRequest info = images.get(i);
                // Only indices 0–4 are prefetched; every later item is marked paused in ImgLoader
                // instead.
                if(i < 5){ // 限制为前5张
                    boolean result = ImgLoader.prefetchReadImage(info.text, info) != null;
                    LogUtils.log(TAG, "prestrain i:" + i + " img:" + result + "  url:" + info.text);
                } else{
                    ImgLoader.setPaused(info.text, true);
                }
                // Posts a LoginEvent once, after the first item, whether or not its prefetch
                // succeeded.
                if (i == 0) {
                    EventBusUtils.post(new LoginEvent());
                }
                if (shouldStop()) {
                    break;
                }
                try {
                    // A 30 ms gap between items. An interrupt is only printed and the loop carries
                    // on.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.log(TAG, "prestrain over");
        }

        private boolean shouldStop() {
            if (cancelled) {
                return true;
            }

            long now = SystemClock.elapsedRealtime();
            // The 60-second limit is measured from startTime, which is set when run begins.
            return now - startTime > 60 * 1000;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
