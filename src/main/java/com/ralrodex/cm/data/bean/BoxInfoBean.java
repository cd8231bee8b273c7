/*
 * The treasure box state: description, image, a display flag and the level already claimed.
 */
package com.ralrodex.cm.data.bean;

public class BoxInfoBean {

    public String resume;
    /**
     * 宝箱图
     */
    public String img;
    /**
     * 是否显示宝箱
     */
    public boolean display;
    /**
     * 已经领取的宝箱等级
     */
    public int level;
}
