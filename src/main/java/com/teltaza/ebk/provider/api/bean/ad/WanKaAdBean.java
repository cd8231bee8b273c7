/*
 * One recommended app from the server's list. toString prints only name, package and source,
 * leaving out the icon, url, size, award and slot config.
 */
package com.teltaza.ebk.provider.api.bean.ad;

/**
 * 玩咖推荐应用: 应用名, 包名, 图标, 安装包地址和大小, 安装奖励的M券; impleAd 表示激励类广告
 */
public class WanKaAdBean {
    public String name;
    public String pkg;
    public String icon;
    public String url;
    public long size;
    public String source;
    public int mcoupons;
    private boolean impleAd;
    public AdConfig mAdConfig;

    public boolean isImpleAd() {
        return impleAd;
    }

    @Override
    public String toString() {
        return "WanKaAdBean{name=" + name + ", pkg=" + pkg + ", source=" + source + "}";
    }
}
