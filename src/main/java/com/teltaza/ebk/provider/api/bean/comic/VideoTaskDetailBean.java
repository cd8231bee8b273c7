/*
 * This field hides TaskItemBean's field of the same name. TaskItemBean's methods read the parent's
 * field, not this one.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;

public class VideoTaskDetailBean extends TaskItemBean {
    public VideoAdBean mVideoAdBean; // 当type=2002时存在
}
