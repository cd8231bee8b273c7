/*
 * Recommendation module for banners; its string constants give the banner position codes "1" to
 * "4".
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 推荐页 banner位类型
 */
public class RecoBannerBean extends RecoBaseBean {
    public static final String BANNER_POSITION_RECOMMEND = "1"; // 推荐页banner
    public static final String BANNER_POSITION_WEB = "2"; // 活动页面
    public static final String BANNER_POSITION_SORT = "3"; // 分类页面跳转链接
    public static final String BANNER_CHAPTER = "4"; // 漫图章节页面
}
