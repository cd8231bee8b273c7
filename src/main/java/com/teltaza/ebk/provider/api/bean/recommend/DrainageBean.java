package com.teltaza.ebk.provider.api.bean.recommend;

/**
 * 首页引流图标: 图片, 图片类型 (1 为弹窗), 以及点击后的跳转
 */
public class DrainageBean {
    public int imgType;
    public String imgUrl;
    public String linkType;
    public String link;
    public int jumpType;
    public int bookType;
}
