/*
 * A topic detail whose content is either a list of images or a list of pages. size() reports
 * whichever list is present.
 */
package com.teltaza.ebk.provider.api.bean.comic.topics;

import com.teltaza.ebk.provider.api.bean.comic.BookCoverListBean;

import java.util.ArrayList;

/**
 * 话题详情: 图片或分页内容, 背景音乐, 是否显示评论; type 为 "3" 的话题带投票
 */
public class TopicsBean {
    public String type;
    public String title;
    public String musicUrl;
    public ArrayList<String> imgList;
    public ArrayList<TopicsPageBean> page;
    public boolean displayComment;
    public int commentCount;
    /** 分享用的封面 */
    public BookCoverListBean coverList;

    public String getTitle() {
        return title;
    }

    /**
     * 话题内容的条数: imgList 优先, 否则为分页数
     */
    public int size() {
        // imgList wins even when it is empty: with an empty imgList and three pages, size()
        // returns 0, not 3.
        if (imgList != null) {
            return imgList.size();
        }
        return page == null ? 0 : page.size();
    }
}
