/*
 * Award subtype for a dropped card, carrying current and previous image and level.
 */
package com.ralrodex.cm.data.bean.card;

import com.ralrodex.cm.data.bean.AwardBean;

/**
 * 掉落的每日Icon
 */
public class DropACardBean extends AwardBean {
    public int cardLevel;
    public String img;
    public String resume;
    public String preImg;
    public int preLevel;
    public String name;
    public int mType;
    public String shareResume;

    @Override
    public String getShareMsg() {
        // Joins name and shareResume with one space; a null field appears as "null".
        return name + " " + shareResume;
    }
}
