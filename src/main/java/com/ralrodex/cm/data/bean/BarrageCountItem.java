/*
 * A per-image barrage tally: imgSeq identifies the image, and count and total are plain ints.
 */
package com.ralrodex.cm.data.bean;

public class BarrageCountItem {
    public int imgSeq;
    public int count;
    public int total;
}
