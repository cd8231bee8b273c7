/*
 * Callback through which a VideoAdBean is passed to the implementer.
 */
package com.ralrodex.cm.ui.task;

import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

/**
 * 获取广告的接口
 *
 */
public interface VideoAdListener {

    void onVideoAd(VideoAdBean videoAdBean);
}
