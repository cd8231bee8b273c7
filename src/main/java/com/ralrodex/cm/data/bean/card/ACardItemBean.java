/*
 * Extends SimpleACard's image and level with id, name, counts and share text; getType simply
 * returns id.
 */
package com.ralrodex.cm.data.bean.card;

/**
 * 每日Icon
 */
public class ACardItemBean extends SimpleACard {
    public int    id;
    public String name;
    public int total;
    public int count;
    public String shareResume;
    public String rank;
    public String privilege;

    public int getType() {
        return id;
    }

    public String getShareMsg() {
        return name + " " + shareResume;
    }
}
