/*
 * Holds a barrage version string that starts empty rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 弹幕版本号
 *
 */
public class BarrageVersionBean {
    public String version = "";
}
