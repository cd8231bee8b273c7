package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 宝箱信息对象
 *
 */
public class BoxInfoBean {

    /** 图片链接 */
    public String img;

    /** 宝箱描述 */
    public String resume;

    /** 宝箱等级 */
    public int level;

    /** true:本宝箱需要展示  false:本宝箱不需要展示  可用于宝箱维护  临时屏蔽等 */
    public boolean display;
}
