/*
 * One on-screen comment placed at x,y on a numbered scene image, with display state kept beside
 * the data.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import android.graphics.RectF;

/**
 * 弹幕条目
 *
 */
public class BarrageItemBean {

    public String id;

    public int x;

    public int y;

    // 文字内容
    public String content;

    public int createTime;

    // 场景号
    public int imgSeq;

    // 弹幕样式框id；为空值则无边框
    public String barrageFrameId;

    // 弹幕头像
    public String userIcon;

    /**
     * New items start visible.
     */
    public boolean mIsShow = true;

    /**
     * No constructor fills this, so it stays null until set elsewhere.
     */
    public RectF mBgRect;

    public BarrageItemBean() {
        super();
    }

    /**
     * Sets position, text, scene, frame and icon, while id and createTime keep their defaults of
     * null and 0.
     */
    public BarrageItemBean(int x, int y, String content, int imgSeq, String barrageFrameId, String userIcon) {
        this.y = y;
        this.x = x;
        this.content = content;
        this.imgSeq = imgSeq;
        this.barrageFrameId = barrageFrameId;
        this.userIcon = userIcon;
    }

}
