package com.teltaza.ebk.provider.api.bean.comic.topics;

/**
 * 专题详情的一页: an item of the topic details list that PageLayout renders and that makes the
 * list scroll page by page.
 */
public class TopicsPageBean {
    /** 这一页的图片 */
    public String imgUrl;
}
