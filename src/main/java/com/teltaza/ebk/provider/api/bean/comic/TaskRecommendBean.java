/*
 * Holds video-watch progress and a list of WanKaAd entries. TaskProcess is a non-static inner
 * class, so creating one needs an existing TaskRecommendBean instance.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.ad.wanka.WanKaAd;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

public class TaskRecommendBean extends BaseBean {

    public TaskProcess process; // 表示当前看的视频的总数和当前进度。
    public ArrayList<WanKaAd> mWankaAdList;

    public class TaskProcess {
        public int count;
        public int total;
    }
}
