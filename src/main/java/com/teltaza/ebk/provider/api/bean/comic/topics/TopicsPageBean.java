package com.teltaza.ebk.provider.api.bean.comic.topics;

/**
 * 话题详情中的一页, 由 PageLayout 显示
 */
public class TopicsPageBean {
}
