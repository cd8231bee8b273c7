/*
 * An award that drops a star card. It carries the card's new and previous level and image, its
 * name, its description and its share text.
 */
package com.teltaza.ebk.provider.api.bean.comic.card;

import com.teltaza.ebk.provider.api.bean.comic.AwardBean;

public class DropACardBean extends AwardBean {

    /** 漫星卡等级 **/
    public int cardLevel;
    /** id **/
    public int id;
    /** 漫星卡名称 **/
    public String name;
    /** 之前的漫星卡大图 **/
    public String preImg;
    /** 原先漫星卡等级 **/
    public int preLevel;
    /** 大图 **/
    public String img;
    /** 漫星卡描述 **/
    public String resume;
    public int mType;
    /** 漫星卡分享语 **/
    public String shareResume;

    /**
     * A null name or shareResume shows up as "null" in the result.
     */
    public String getShareMsg() {
        return name + " " + shareResume;
    }
}
