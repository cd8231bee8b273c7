/*
 * One barrage entry: its text, image sequence, x and y position, creation time and bubble id.
 */
package com.ralrodex.cm.data.bean;

public class BarrageItemBean {
    public String id;
    public String content;
    public int imgSeq;
    public int x;
    public int y;
    public int createTime;
    public String bubbleId;

    public BarrageItemBean() {

    }

    /**
     * Stores xPer and yPer into x and y. id and createTime keep their defaults, null and 0.
     */
    public BarrageItemBean(int xPer, int yPer, String content, int imgSeq, String bubbleId) {
        this.y = yPer;
        this.x = xPer;
        this.content = content;
        this.imgSeq = imgSeq;
        this.bubbleId = bubbleId;
    }
}
