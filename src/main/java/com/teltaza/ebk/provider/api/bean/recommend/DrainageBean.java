package com.teltaza.ebk.provider.api.bean.recommend;

/**
 * 推荐页的引流图标: an image that opens a link (a book, a page, or a video ad for linkType "11").
 */
public class DrainageBean {
    public String imgUrl;
    /** 1: 图标, otherwise a dialog with the image and a button */
    public int imgType;
    /** true: opens the link at once, without checking it first */
    public boolean isPopUpFun;
    public String linkType;
    public String link;
    public int jumpType;
    public int bookType;
}
