package com.teltaza.ebk.provider.api.bean.comic;

/**
 * Task item subclass whose video ad (TaskItemBean's mVideoAdBean) is present when type is 2002.
 */
public class VideoTaskDetailBean extends TaskItemBean {
}
