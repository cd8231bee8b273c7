/*
 * Holds reading card counts outside the BaseBean hierarchy. getBXReadCount returns count and
 * getAReadCount returns total, unchanged.
 */
package com.ralrodex.cm.data.bean;

/**
 * <p/>
 * describe: 阅读卡配置
 *
 */
public class ReadCardConfigBean  {
    public int count;
    public int total;

    public int getBXReadCount() {
        return count;
    }

    public int getAReadCount() {
        return total;
    }

    @Override
    public String toString() {
        // Prints both raw fields, for example count=3, total=10.
        return "ReadCardConfigBean{" +
                "count=" + count +
                ", total=" + total +
                '}';
    }

}
