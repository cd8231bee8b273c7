/*
 * Models one hotspot feed entry that links to a chapter, product, article, subject or outside URL.
 * The kind is chosen by linkType. The copy constructor lets the subtypes be built from a generic
 * parsed entry, carrying over its content.
 */
package com.teltaza.ebk.provider.api.bean.comic.hotspot;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class HotspotBean extends BaseBean {
    /**
     * Two id-kind constants: CHAPTER_ID is 0, and BOOK_ID is defined as one more, which is 1.
     */
    public static final int CHAPTER_ID = 0;
    public static final int BOOK_ID = CHAPTER_ID + 1;

    /** 热点推荐语 **/
    public String title = "";
    /** 跳转类型，取值见 LinkType **/
    public int linkType ;
    /** 书籍ID **/
    public int bookId;
    /** 跳转章节的顺序 **/
    public int seqNum;
    /** 专题、文章ID **/
    public int recommendId;
    /** 外链地址 **/
    public String url;
    /** 热点图片 **/
    public String img = "";
    /** 热点的发布时间 **/
    public int pubTime;
    /** 热点视频名称 **/
    public String videoName;
    /** 热点视频地址 **/
    public String videoUrl = "";

    /** 背景色 **/
    public String color;
    /** 简介 **/
    public String resume = "";
    /** 文章、章节标签 **/
    public List<String> tags = new ArrayList<>();
    /** 书籍名称 **/
    public String name;
    /** 最后显示标记 **/
    public String mark = "";

    /**
     * Not carried over by the copy constructor, so copies start with an empty string.
     */
    public String mDateResume = "";

    public HotspotBean() {
    }

    /**
     * Copies every listed field except mDateResume. hotspotBean and its tags must be non-null,
     * since both are dereferenced here.
     */
    public HotspotBean(HotspotBean hotspotBean) {
        title = hotspotBean.title;
        linkType = hotspotBean.linkType;
        bookId = hotspotBean.bookId;
        seqNum = hotspotBean.seqNum;
        recommendId = hotspotBean.recommendId;
        url = hotspotBean.url;
        img = hotspotBean.img;
        pubTime = hotspotBean.pubTime;
        videoUrl = hotspotBean.videoUrl;
        mark = hotspotBean.mark;
        color = hotspotBean.color;
        resume = hotspotBean.resume;
        name = hotspotBean.name;
        videoName = hotspotBean.videoName;
        // The elements are copied into this object's own list, so the copy and the source do not
        // share one list.
        tags.clear();
        tags.addAll(hotspotBean.tags);
    }



    /**
     * Values for linkType, from 1 to 5. They are declared out of numeric order.
     */
    public interface LinkType {
        int CHAPTER = 1;
        int SUBJECT = 4;
        int PRODUCT = 2;
        int ARTICLE = 3;
        int OUTSIDE_LINK = 5;
    }

}
