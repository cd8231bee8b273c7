/*
 * Holds two day counts with one getter each: getBXReadCount returns count and getAReadCount
 * returns total.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class ReadCardConfigBean {
    // 连续阅读天数
    public int count;
    // 连续阅读总天数
    public int total;

    public int getBXReadCount() {
        return count;
    }

    public int getAReadCount() {
        return total;
    }

    @Override
    public String toString() {
        return "ReadCardConfigBean{" +
                "count=" + count +
                ", total=" + total +
                '}';
    }
}
